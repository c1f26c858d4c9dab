/*
 * Does nothing on any of the four callbacks, so a caller can extend it and override only the
 * events it needs.
 */
package com.raltedor.pdf.loader.listener;

import com.raltedor.pdf.loader.model.FailReason;
import com.raltedor.pdf.loader.model.LoadedFrom;
import com.raltedor.pdf.loader.model.PDFStatus;

public class SampleLoadingImpl implements PdfLoadingListener {
    @Override
    public void onLoadStart(String loadUrl) {

    }

    @Override
    public void onLoadFailed(String loadUrl, FailReason failReason) {

    }

    @Override
    public void onLoadCompleted(PDFStatus pdf, LoadedFrom loadedFrom) {

    }

    @Override
    public void onLoadCancelled(String loadUrl) {

    }
}
