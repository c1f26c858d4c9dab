/*
 * Holds rendered page bitmaps and whole-PDF status objects in two LruCaches, with put, get and
 * remove synchronized on this object.
 */
package com.raltedor.pdf.loader.cache;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;

import com.raltedor.pdf.loader.model.PDFStatus;

public class PdfMemoryCache implements MemoryCache{

    //缓存一页或多页PDF
    private final LruCache<String, Bitmap> lruCache;
    //缓存一份完整的PDF
    private final LruCache<String, PDFStatus> pdfCache;

    public PdfMemoryCache(int memoryCacheSize){
        // The bitmap cache is limited by bytes, because sizeOf charges rowBytes times height: a
        // 1000 by 1000 ARGB_8888 page counts 4000 times 1000, which is 4,000,000. The status cache
        // keeps the default sizeOf of 1, so the same number limits it to that many entries.
        lruCache = new LruCache<String, Bitmap>(memoryCacheSize){
            @Override
            protected int sizeOf(@NonNull String key, @NonNull Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
        pdfCache = new LruCache<>(memoryCacheSize);
    }

    @Override
    public synchronized void put(String key, Bitmap value) {
        // An existing entry for the key is kept rather than replaced, and null values are skipped.
        boolean emptyCache = get(key) == null;
        if (emptyCache && lruCache != null && value != null) {
            lruCache.put(key, value);
        }
    }

    @Override
    public synchronized void save(String loadUrl, PDFStatus pdf) {
        boolean emptyCache = getPDFStatus(loadUrl) == null;
        if (emptyCache && pdfCache != null && pdf != null) {
            pdfCache.put(loadUrl, pdf);
        }
    }

    @Override
    public synchronized Bitmap get(String key) {
        return lruCache != null ? lruCache.get(key) : null;
    }

    @Override
    public synchronized PDFStatus getPDFStatus(String key) {
        return pdfCache != null ? pdfCache.get(key) : null;
    }

    @Override
    public synchronized void remove(String key) {
        if (lruCache != null) {
            lruCache.remove(key);
        }
    }

    @Override
    public void removePDFStatus(String key) {
        if (pdfCache != null) {
            pdfCache.remove(key);
        }
    }

    @Override
    public void clear() {
        if (lruCache != null) {
            lruCache.evictAll();
        }
        if (pdfCache != null) {
            pdfCache.evictAll();
        }
    }
}
