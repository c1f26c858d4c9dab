/*
 * Collects the loader's setup in a Builder, fills any unset part with defaults from
 * DefaultConfigurationFactory, and packs the resulting disk cache, memory cache and thread pool
 * size into an InitBean. The static init helpers build such a configuration and install it into
 * the PDFLoader singleton, which must happen before any load. The size, path and name generator
 * settings only shape the default caches and are not stored themselves.
 */
package com.raltedor.pdf.loader.config;

import android.content.Context;

import androidx.annotation.NonNull;

import com.raltedor.pdf.loader.PDFLoader;
import com.raltedor.pdf.loader.cache.DiskCache;
import com.raltedor.pdf.loader.cache.MemoryCache;
import com.raltedor.pdf.loader.model.InitBean;
import com.raltedor.pdf.loader.naming.FileNameGenerator;
import com.raltedor.pdf.loader.utils.Constants;

public class PdfLoaderConfiguration{

    private final Context context;
    private final InitBean bean;

    /**
     * Copies only the two caches and the thread pool size from the builder, after build has
     * already run the defaulting.
     */
    private PdfLoaderConfiguration(final Builder builder){
        context = builder.context;
        bean = new InitBean();
        bean.setDiskCache(builder.diskCache);
        bean.setMemoryCache(builder.memoryCache);
        bean.setThreadPoolSize(builder.threadPoolSize);
    }

    public InitBean getInitBean() {
        return bean;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 采用默认配置初始化PDFLoader
     * threadPoolSize，5(默认)
     * memoryCacheSize，100m(默认)
     * cacheDisc,默认缓存目录
     */
    public static void init(Context context) {
        init(context, Constants.THREAD_POOL_SIZE, Constants.CACHE_MAX_SIZE, null);
    }

    /**
     * 采用自定义配置初始化PDFLoader
     * threadPoolSize，线程池数量
     * memoryCacheSize，内存缓存
     * cacheDisc,磁盘缓存地址
     */
    public static void init(Context context, int threadPoolSize, int memoryCacheSize,String cacheDisc) {
        // A memoryCacheSize or threadPoolSize of 0, and a null or empty cacheDisc, all fall back
        // to defaults in build.
        PdfLoaderConfiguration configuration = new Builder(context)
                .threadPoolSize(threadPoolSize)
                .memoryCacheSize(memoryCacheSize)
                .cacheDisc(cacheDisc)
                .build();
        PDFLoader.getInstance().init(configuration);
    }

    public static class Builder{
        private final Context context;

        private DiskCache diskCache;
        private MemoryCache memoryCache;

        private int threadPoolSize;
        private int memoryCacheSize;
        private FileNameGenerator fileNameGenerator;
        private String cacheDisc;

        public Builder(@NonNull Context context){
            this.context = context;
        }

        /**
         * 设置自定义 DiskCache
         * 用于替换默认的缓存管理
         * */
        public Builder diskCache(DiskCache diskCache){
            this.diskCache = diskCache;
            return this;
        }

        /**
         * 设置 pdf 文件缓存地址
         */
        public Builder cacheDisc(String cacheDisc){
            this.cacheDisc = cacheDisc;
            return this;
        }

        /**
         * 设置自定义 MemoryCache
         * 用于替换默认的内存管理
         * */
        public Builder memoryCache(MemoryCache memoryCache){
            this.memoryCache = memoryCache;
            return this;
        }

        /**
         * 设置内存缓存大小
         * */
        public Builder memoryCacheSize(int memoryCacheSize){
            this.memoryCacheSize = memoryCacheSize;
            return this;
        }

        /**
         * 设置加载线程池数量
         * */
        public Builder threadPoolSize(int threadPoolSize){
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        /**
         * 设置文件名生成器
         * */
        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator){
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public PdfLoaderConfiguration build(){
            initEmptyFieldsWithDefaultValues();
            return new PdfLoaderConfiguration(this);
        }

        /**用户未设置的框架中将使用默认配置*/
        private void initEmptyFieldsWithDefaultValues() {
            // The generator is defaulted before the disk cache because createDiskCache uses it, so
            // the default PdfDiskCache always receives a generator. When the caller sets a custom
            // diskCache, cacheDisc and fileNameGenerator go unused.
            if(fileNameGenerator == null){
                fileNameGenerator = DefaultConfigurationFactory.createFileNameGenerator();
            }
            if (diskCache == null) {
                diskCache = DefaultConfigurationFactory.createDiskCache(context, cacheDisc,fileNameGenerator);
            }
            if (threadPoolSize == 0) {
                threadPoolSize = Constants.THREAD_POOL_SIZE;
            }
            // Likewise, memoryCacheSize only matters when no custom memoryCache was given. A size
            // of 0 is replaced by Constants.CACHE_MAX_SIZE before the factory sees it.
            if (memoryCache == null) {
                if (memoryCacheSize == 0) {
                    memoryCacheSize = Constants.CACHE_MAX_SIZE;
                }
                memoryCache = DefaultConfigurationFactory.createMemoryCache(context, memoryCacheSize);
            }
        }
    }
}
