/*
 * Stand-in for Pdfium's PdfiumCore (Pdfium for Android is a native renderer whose libraries do not
 * load on these machines). It holds only the members the library calls and hands the real work to
 * Apache PDFBox: page counts, page sizes and pixels come from the PDF itself.
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class PdfiumCore {

    /** Page sizes are given in pixels at the screen's density, as a PDF point is 1/72 inch. */
    private final int densityDpi;

    public PdfiumCore(Context context) {
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Reads the whole file behind the descriptor from its start, without moving the descriptor's
     * offset. The document owns the descriptor: closeDocument closes both.
     */
    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        // Left open: closing the stream would close the descriptor, which closeDocument closes
        FileChannel channel = new FileInputStream(fd.getFileDescriptor()).getChannel();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ByteBuffer buffer = ByteBuffer.allocate(8192);
        long position = 0;
        int read;
        while ((read = channel.read(buffer, position)) > 0) {
            bytes.write(buffer.array(), 0, read);
            position += read;
            buffer.clear();
        }
        return new PdfDocument(Loader.loadPDF(bytes.toByteArray()), fd);
    }

    public int getPageCount(PdfDocument doc) {
        synchronized (doc) {
            return doc.document.getNumberOfPages();
        }
    }

    /** PDFBox reads any page on demand, so opening only checks that the page exists. */
    public long openPage(PdfDocument doc, int pageIndex) {
        synchronized (doc) {
            doc.document.getPage(pageIndex);
            // Returns the page index itself, unlike Pdfium, which returns a handle to the natively
            // opened page.
            return pageIndex;
        }
    }

    public int getPageWidth(PdfDocument doc, int index) {
        synchronized (doc) {
            // Gives the size of any page, whether or not openPage was called first, unlike Pdfium,
            // which returns 0 for a page that has not been opened.
            return toPixels(pointsWide(doc.document.getPage(index)));
        }
    }

    public int getPageHeight(PdfDocument doc, int index) {
        synchronized (doc) {
            return toPixels(pointsHigh(doc.document.getPage(index)));
        }
    }

    /**
     * Draws the page, scaled to drawSizeX x drawSizeY, onto a white background at startX, startY
     * of the bitmap; what falls outside the bitmap is cut off.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        BufferedImage image = new BufferedImage(drawSizeX, drawSizeY, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        // PDFBox clears the page with the background colour before drawing it
        graphics.setBackground(Color.WHITE);
        graphics.clearRect(0, 0, drawSizeX, drawSizeY);
        synchronized (doc) {
            PDFRenderer renderer = new PDFRenderer(doc.document);
            if (!renderAnnot) {
                renderer.setAnnotationsFilter(annotation -> false);
            }
            try {
                PDPage page = doc.document.getPage(pageIndex);
                renderer.renderPageToGraphics(pageIndex, graphics,
                        drawSizeX / pointsWide(page), drawSizeY / pointsHigh(page));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            } finally {
                graphics.dispose();
            }
        }
        int left = Math.max(startX, 0);
        int top = Math.max(startY, 0);
        int width = Math.min(startX + drawSizeX, bitmap.getWidth()) - left;
        int height = Math.min(startY + drawSizeY, bitmap.getHeight()) - top;
        if (width <= 0 || height <= 0) {
            return;
        }
        int[] pixels = image.getRGB(left - startX, top - startY, width, height, null, 0, width);
        bitmap.setPixels(pixels, 0, width, left, top, width, height);
    }

    public void closeDocument(PdfDocument doc) {
        synchronized (doc) {
            try {
                doc.document.close();
                doc.descriptor.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private int toPixels(float points) {
        return Math.round(points * densityDpi / 72f);
    }

    /** The page as shown, that is after its rotation. */
    private static float pointsWide(PDPage page) {
        PDRectangle box = page.getCropBox();
        return page.getRotation() % 180 == 0 ? box.getWidth() : box.getHeight();
    }

    private static float pointsHigh(PDPage page) {
        PDRectangle box = page.getCropBox();
        return page.getRotation() % 180 == 0 ? box.getHeight() : box.getWidth();
    }
}
