/*
 * Stand-in for Pdfium's PdfDocument (Pdfium for Android is a native renderer whose libraries do not
 * load on these machines): an opened PDF, held as a PDFBox document. See PdfiumCore.
 */
package com.shockwave.pdfium;

import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PdfDocument {

    final PDDocument document;
    /** The descriptor it was opened on, closed with it. */
    final ParcelFileDescriptor descriptor;

    PdfDocument(PDDocument document, ParcelFileDescriptor descriptor) {
        this.document = document;
        this.descriptor = descriptor;
    }
}
