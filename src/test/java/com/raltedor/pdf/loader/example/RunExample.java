package com.raltedor.pdf.loader.example;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts ExampleActivity under Robolectric on the PDF given as -Dpdf=/path/to/file.pdf (see the
 * README); its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void showFirstPage() throws Exception {
        String path = System.getProperty("pdf");
        if (path == null) {
            System.out.println("No PDF given: run with -Dpdf=/path/to/file.pdf");
            return;
        }
        Intent intent = new Intent().putExtra(ExampleActivity.EXTRA_URL, "file://" + new File(path).getAbsolutePath());
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
        // The loader draws on a thread pool and posts the bitmap to the main looper
        while (!activity.finished.await(10, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (activity.imageView.getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();
            System.out.println("ImageView bitmap " + bitmap.getWidth() + " x " + bitmap.getHeight());
        } else {
            System.out.println("ImageView has no bitmap");
        }
    }
}
