/*
 * Builds the default pieces that PdfLoaderConfiguration.Builder falls back on: a hash code file
 * name generator, a size-limited memory cache, a disk cache directory and a sample loading
 * listener.
 */
package com.raltedor.pdf.loader.config;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.raltedor.pdf.loader.cache.DiskCache;
import com.raltedor.pdf.loader.cache.MemoryCache;
import com.raltedor.pdf.loader.cache.PdfDiskCache;
import com.raltedor.pdf.loader.cache.PdfMemoryCache;
import com.raltedor.pdf.loader.listener.PdfLoadingListener;
import com.raltedor.pdf.loader.listener.SampleLoadingImpl;
import com.raltedor.pdf.loader.naming.FileNameGenerator;
import com.raltedor.pdf.loader.naming.HashCodeFileNameGenerator;
import com.raltedor.pdf.loader.utils.FileUtils;

import java.io.File;

public class DefaultConfigurationFactory {

    static FileNameGenerator createFileNameGenerator(){
        return new HashCodeFileNameGenerator();
    }

    static MemoryCache createMemoryCache(Context context, int memoryCacheSize){
        // A size of 0 means the size is derived from the heap: one eighth of the app's memory
        // class in bytes, using the large memory class when the manifest asks for a large heap.
        // For example, a 256 MB class gives 1024*1024*256/8 = 33,554,432. If no ActivityManager is
        // returned, the size stays 0.
        if(memoryCacheSize == 0){
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if(am != null){
                int memoryClass = am.getMemoryClass();
                if(isLargeHeap(context)){
                    memoryClass = am.getLargeMemoryClass();
                }
                memoryCacheSize = 1024 * 1024 * memoryClass / 8;
            }
        }
        return new PdfMemoryCache(memoryCacheSize);
    }

    private static boolean isLargeHeap(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
    }

    static DiskCache createDiskCache(Context context,String cacheDisc,FileNameGenerator fileNameGenerator){
        File cacheDir = FileUtils.getDefaultCacheDir(context);
        // A non-empty custom path replaces the default directory and is created when missing.
        if(!TextUtils.isEmpty(cacheDisc)){
            if(!FileUtils.isFolderExist(cacheDisc)){
                FileUtils.makeFolders(cacheDisc);
            }
            cacheDir = new File(cacheDisc);
        }
        return new PdfDiskCache(cacheDir, fileNameGenerator);
    }

    public static PdfLoadingListener createLoadingListener(){
        return new SampleLoadingImpl();
    }

}
