/*
 * Holds shared settings. These are the thread pool size, a memory cache limit of 100 × 1024 × 1024
 * = 104,857,600 bytes, the PDF MIME type, the suffix for asset files, a request code, cache folder
 * names, a log prefix and error messages.
 */
package com.raltedor.pdf.loader.utils;

import android.os.Environment;

/**
 * 全局常量配置类
 */
public class Constants {

    //线程池数量
    public static final int THREAD_POOL_SIZE = 5;

    // 默认内存缓存的最大大小
    public static final int CACHE_MAX_SIZE = 100 * 1024 * 1024;

    public static final String PDF_INTENT = "application/pdf";

    //assets文件夹下pdf文件名称后缀
    public static final String PDF_SUFFIX = "_asset.pdf";

    //设置界面返回code
    public static final int REQUEST_CODE = 44;

    /**
     * Built once at class initialization from the external storage directory. The two folder names
     * below it are package-private.
     */
    static final String BASE_CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Android/data/";

    //默认缓存路径
    static final String DOWN_CACHE = "down_cache";
    //远程pdf下载缓存文件路径
    static final String PDF_CACHE = "pdf";


    /**
     * 前缀标识
     */
    //日志前缀
    public static final String LOG_TAG = "pdf_loader >>> ";

    /**
     * 错误提示信息
     */
    public static final String ERROR_NOT_INIT = "PDFLoader使用前必须初始化配置";
    //初始化配置为空
    public static final String ERROR_INIT_CONFIG_WITH_NULL = "PDFLoader配置为空，不能初始化";

}
