/*
 * Contract for keeping decoded PDF pages as Bitmaps under string keys, separately from
 * whole-document PDFStatus entries keyed by load URL, with removal and clearing for each.
 */
package com.raltedor.pdf.loader.cache;

import android.graphics.Bitmap;

import com.raltedor.pdf.loader.model.PDFStatus;

public interface MemoryCache {

    /**保存一页的PDF*/
    void put(String key,Bitmap value);

    /**保存一份PDF*/
    void save(String loadUrl, PDFStatus pdf);

    /**获取PDF 一页*/
    Bitmap get(String key);

    /**获取PDF status*/
    PDFStatus getPDFStatus(String key);

    /**移除pdf指定页*/
    void remove(String key);

    /**移除一份pdf*/
    void removePDFStatus(String key);

    /**移除全部缓存的PDF*/
    void clear();
}
