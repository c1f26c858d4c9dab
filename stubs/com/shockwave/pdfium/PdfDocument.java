/*
 * Stand-in for Pdfium's PdfDocument (Pdfium for Android is a native renderer whose libraries do not
 * load on these machines): an opened PDF, held as a PDFBox document. See PdfiumCore.
 */
package com.shockwave.pdfium;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PdfDocument {

    final PDDocument document;

    PdfDocument(PDDocument document) {
        this.document = document;
    }
}
