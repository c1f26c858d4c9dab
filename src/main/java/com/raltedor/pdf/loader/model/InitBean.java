package com.raltedor.pdf.loader.model;

import com.raltedor.pdf.loader.cache.DiskCache;
import com.raltedor.pdf.loader.cache.MemoryCache;

/**
 * The caches and pool size of a configuration, as the loader reads them.
 */
public class InitBean {

    private DiskCache diskCache;

    private MemoryCache memoryCache;

    private int threadPoolSize;

    public DiskCache getDiskCache() {
        return diskCache;
    }

    public void setDiskCache(DiskCache diskCache) {
        this.diskCache = diskCache;
    }

    public MemoryCache getMemoryCache() {
        return memoryCache;
    }

    public void setMemoryCache(MemoryCache memoryCache) {
        this.memoryCache = memoryCache;
    }

    public int getThreadPoolSize() {
        return threadPoolSize;
    }

    public void setThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
    }
}
