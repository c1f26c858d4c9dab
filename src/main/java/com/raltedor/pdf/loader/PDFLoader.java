/*
 * Serves as the single entry point for loading PDFs. A configuration must be installed with init,
 * which also builds the engine, before any other call; until then getEngine and checkConfiguration
 * throw IllegalStateException. Callers describe a job with the fluent Builder, and its display or
 * pdfPages fills defaults, turns the builder into a PdfBean and hands it to the engine's
 * preLoaderPdf. The remaining methods read the caches held in the configuration's InitBean, or
 * pass task control, memory and disk cleanup and page size queries on to the engine.
 */
package com.raltedor.pdf.loader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.raltedor.pdf.loader.cache.DiskCache;
import com.raltedor.pdf.loader.cache.MemoryCache;
import com.raltedor.pdf.loader.config.DefaultConfigurationFactory;
import com.raltedor.pdf.loader.config.PdfLoaderConfiguration;
import com.raltedor.pdf.loader.download.DownLoader;
import com.raltedor.pdf.loader.engine.PdfLoaderEngine;
import com.raltedor.pdf.loader.listener.PdfLoadingListener;
import com.raltedor.pdf.loader.model.PdfBean;
import com.raltedor.pdf.loader.page.CalcPageCountListener;
import com.raltedor.pdf.loader.utils.Constants;
import com.raltedor.pdf.loader.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PDFLoader {

    /**
     * Volatile so that the unsynchronized first check in getInstance cannot see a reference to a
     * partly constructed object published by another thread.
     */
    private volatile static PDFLoader instance;

    private PDFLoader(){}

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check inside it stops two racing threads from each creating a loader.
     */
    public static PDFLoader getInstance(){
        if(instance == null){
            synchronized (PDFLoader.class){
                if(instance == null){
                    instance = new PDFLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Both fields are written together by init and stay null until then. A later init call
     * replaces both, so every call after it acts on the new engine only.
     */
    private PdfLoaderEngine engine;
    private PdfLoaderConfiguration configuration;

    /**
     * pdf加载引擎
     * */
    public PdfLoaderEngine getEngine() {
        if(engine == null){
            throw new IllegalStateException(Constants.ERROR_NOT_INIT);
        }
        return engine;
    }

    /**
     * 内存缓存
     * */
    public MemoryCache getMemoryCache(){
        checkConfiguration();
        return configuration.getInitBean().getMemoryCache();
    }

    /**
     * 磁盘缓存
     * */
    public DiskCache getDiskCache(){
        checkConfiguration();
        return configuration.getInitBean().getDiskCache();
    }

    /**
     * 根据pdf url 获取pdf文件绝对路径
     * */
    public String getPdfFileAbsolutePath(String loadUrl){
        // The URL is first reduced to a file name by FileUtils.getFileName. The disk cache's get
        // then maps that name, through its name generator when it has one, to a file inside the
        // cache directory.
        return getDiskCache().get(FileUtils.getFileName(loadUrl)).getAbsolutePath();
    }

    /**
     * 初始化PDFLoader
     * PDFLoader在加载pdf文件之前，必须初始化 {@link PdfLoaderConfiguration}这相当于一个配置类
     * 此方法同时创建引擎对象保证能够全局操作
     * */
    public synchronized void init(PdfLoaderConfiguration configuration){
        if(configuration == null){
            throw new IllegalArgumentException(Constants.ERROR_INIT_CONFIG_WITH_NULL);
        }
        this.configuration = configuration;
        engine = new PdfLoaderEngine(configuration);
    }

    /**
     * 初始化加载pdf任务，构造PDF生成类
     */
    public static Builder with(){
        return new Builder();
    }

    /**
     * 判断PDFLoader配置状态
     */
    private void checkConfiguration() {
        if (configuration == null) {
            throw new IllegalStateException(Constants.ERROR_NOT_INIT);
        }
    }

    /**
     * 加载Pdf到target上
     */
    private void display(Builder builder){
        // Only the view given to into is bound, under its page index, so the map has exactly one
        // entry. The listener is told onLoadStart after the bean has been passed to preLoaderPdf,
        // and it is never null here because the Builder replaces a missing one with the default.
        checkConfiguration();
        PdfBean bean = new PdfBean();
        bean.setView(builder.view);

        Map<Integer,View> bindView = new HashMap<>();
        bindView.put(builder.pageIndex,builder.view);

        bean.setBindView(bindView);

        bean.setConfig(builder.config);
        bean.setPageIndex(builder.pageIndex);
        bean.setLoadUrl(builder.loadUrl);
        bean.setDownLoader(builder.downLoader);
        bean.setListener(builder.listener);
        bean.setPageCount(builder.pageCount);
        //交给引擎加载pdf
        getEngine().preLoaderPdf(bean);
        //通知开始加载
        builder.listener.onLoadStart(bean.getLoadUrl());
    }

    /**
     * 加载pdf
     * */
    private void pdfPages(Builder builder){
        // Builds a bean with no view, listener or bitmap config and marks it with
        // setUnLoadPDF(true). There is no checkConfiguration call here, but getEngine throws the
        // same IllegalStateException before init.
        PdfBean bean = new PdfBean();
        bean.setLoadUrl(builder.loadUrl);
        bean.setDownLoader(builder.downLoader);
        bean.setPageCount(builder.pageCount);
        bean.setUnLoadPDF(true);
        getEngine().preLoaderPdf(bean);
    }

    /**
     * 获取PDF文件夹
     * */
    public File getDirectory(){
        checkConfiguration();
        return configuration.getInitBean().getDiskCache().getDirectory();
    }

    /**
     * 取消加载任务
     * */
    public void cancelTask(String cacheKey){
        checkConfiguration();
        // With no task object on the engine there is nothing to cancel, so the call returns
        // without doing anything.
        if(getEngine().getTask() == null){
            return;
        }
        getEngine().getTask().cancelTask(cacheKey);
    }

    /**
     * 清空所有任务
     * */
    public void clearTasks(){
        checkConfiguration();
        if(getEngine().getTask() == null){
            return;
        }
        getEngine().getTask().clearTasks();
    }

    /**
     * 清除PDF内存缓存
     * */
    public void recyclePDFMemory(){
        checkConfiguration();
        getEngine().recyclePDFMemory();
    }

    /**
     * 清除文件缓存
     * */
    public void clearDiskCache(){
        checkConfiguration();
        getEngine().clearDiskCache();
    }

    /**
     * These page queries go straight to the engine and throw IllegalStateException before init.
     */
    public boolean isVertical(int pageIndex){
        return getEngine().isVertical(pageIndex);
    }

    public int getPdfWidth(int pageIndex){
        return getEngine().getPdfWidth(pageIndex);
    }

    public int getPdfHeight(int pageIndex){
        return getEngine().getPdfHeight(pageIndex);
    }

    public static class Builder{

        private String loadUrl;
        private DownLoader downLoader;
        private View view;
        /**
         * Stays 0 when pageIndex is never called.
         */
        private int pageIndex;

        private Bitmap.Config config;

        private PdfLoadingListener listener;
        /**
         * 计算pdf总页数的回调
         * */
        private CalcPageCountListener pageCount;

        public Builder(){

        }

        /**
         * pdf加载链接
         */
        public Builder from(String loadUrl){
            this.loadUrl = loadUrl;
            return this;
        }

        /**
         * 显示/加载PDF的PDFView
         */
        public <T extends ImageView> Builder into(T view){
            this.view = view;
            return this;
        }

        /**
         * pdf page页码
         * */
        public Builder pageIndex(int pageIndex){
            this.pageIndex = pageIndex;
            return this;
        }

        /**
         * 设置bitmap的格式
         * */
        public Builder config(Bitmap.Config config){
            this.config = config;
            return this;
        }

        /**
         * 设置下载器
         * */
        public Builder downLoader(DownLoader downLoader){
            this.downLoader = downLoader;
            return this;
        }

        /**
         * 设置监听
         * */
        public Builder listener(PdfLoadingListener listener){
            this.listener = listener;
            return this;
        }

        public Builder pageCount(CalcPageCountListener pageCount){
            this.pageCount = pageCount;
            return this;
        }

        /**
         * 加载pdf到view中
         * */
        public void display(){
            // Defaults are filled first, so display always passes a non-null bitmap config and
            // listener to the loader singleton.
            initEmptyFieldsWithDefaultValues();
            PDFLoader.getInstance().display(this);
        }

        /**
         * 加载PDF
         * */
        public void pdfPages(){
            initEmptyFieldsWithDefaultValues();
            PDFLoader.getInstance().pdfPages(this);
        }

        /**
         * Only config and listener get defaults, ARGB_8888 and the factory's loading listener;
         * url, view, downloader and pageCount stay as set, possibly null.
         */
        private void initEmptyFieldsWithDefaultValues(){
            if(config == null){
                config = Bitmap.Config.ARGB_8888;
            }
            if(listener == null){
                listener = DefaultConfigurationFactory.createLoadingListener();
            }
        }
    }
}
