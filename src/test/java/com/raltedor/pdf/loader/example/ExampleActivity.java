package com.raltedor.pdf.loader.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.raltedor.pdf.loader.PDFLoader;
import com.raltedor.pdf.loader.config.PdfLoaderConfiguration;
import com.raltedor.pdf.loader.listener.SampleLoadingImpl;
import com.raltedor.pdf.loader.model.FailReason;
import com.raltedor.pdf.loader.model.LoadedFrom;
import com.raltedor.pdf.loader.model.PDFStatus;

import java.util.concurrent.CountDownLatch;

/**
 * What an app writes to show page 0 of a PDF: an ImageView, PdfLoaderConfiguration.init and one
 * display call, with a listener that writes what it hears.
 */
public class ExampleActivity extends Activity {

    public static final String EXTRA_URL = "url";

    final CountDownLatch finished = new CountDownLatch(1);
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        setContentView(imageView);

        PdfLoaderConfiguration.init(this);
        PDFLoader.with()
                .from(getIntent().getStringExtra(EXTRA_URL))
                .into(imageView)
                .pageIndex(0)
                .listener(new SampleLoadingImpl() {
                    @Override
                    public void onLoadStart(String loadUrl) {
                        System.out.println("onLoadStart " + loadUrl);
                    }

                    @Override
                    public void onLoadCompleted(PDFStatus pdf, LoadedFrom loadedFrom) {
                        System.out.println("onLoadCompleted page count " + pdf.getPageCount() + " from " + loadedFrom);
                        finished.countDown();
                    }

                    @Override
                    public void onLoadFailed(String loadUrl, FailReason failReason) {
                        System.out.println("onLoadFailed " + failReason.getType() + ": " + failReason.getCause());
                        finished.countDown();
                    }
                })
                .display();
    }
}
