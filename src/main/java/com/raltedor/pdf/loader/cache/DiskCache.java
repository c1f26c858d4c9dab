/*
 * Contract for storing downloaded PDF files in a cache directory and for finding, removing or
 * clearing them by name.
 */
package com.raltedor.pdf.loader.cache;

import java.io.File;

public interface DiskCache {

    /**获取pdf文件缓存文件夹*/
    File getDirectory();

    /**获取下载后的PDF文件*/
    File get(String loadUrl);

    /**保存pdf文件*/
    File save(String loadUrl);

    File save(File file);

    /**移除pdf文件*/
    boolean remove(String loadUrl);

    /**清空缓存*/
    void clear();
}
