/*
 * Loads PDF pages for requests on a thread pool. preLoaderPdf is the entry point, and each job
 * first looks for a cached bitmap under the key URL plus page index. On a miss it branches on the
 * URI scheme: it opens the file from the disk cache, hands the engine to a downloader, copies an
 * asset, or opens a content Uri with Pdfium, and it reports failures to the request's listener.
 * The bean field holds the latest request, and page geometry, fetched files and recyclePDFMemory
 * all act on it, so preLoaderPdf must have run before them.
 */
package com.raltedor.pdf.loader.engine;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.raltedor.pdf.loader.cache.DiskCache;
import com.raltedor.pdf.loader.cache.MemoryCache;
import com.raltedor.pdf.loader.config.PdfLoaderConfiguration;
import com.raltedor.pdf.loader.model.FailReason;
import com.raltedor.pdf.loader.model.LoadedFrom;
import com.raltedor.pdf.loader.model.PDFStatus;
import com.raltedor.pdf.loader.model.PdfBean;
import com.raltedor.pdf.loader.model.Scheme;
import com.raltedor.pdf.loader.reload.BaseReLoader;
import com.raltedor.pdf.loader.task.ThreadTask;
import com.raltedor.pdf.loader.utils.Constants;
import com.raltedor.pdf.loader.utils.FileUtils;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

/*
 * PDF加载引擎
 */
public class PdfLoaderEngine extends BaseReLoader {
    /**
     * Must be an Activity, because memory hits and launchLocalPdf cast it.
     */
    private final Context context;
    /**
     * Not final: recyclePDFMemory sets it to null, and getMemoryCache then returns null.
     */
    private MemoryCache memoryCache;
    private final DiskCache diskCache;
    private final ThreadTask task;
    private PdfBean bean;

    public PdfLoaderEngine(PdfLoaderConfiguration configuration) {
        context = configuration.getContext();
        diskCache = configuration.getInitBean().getDiskCache();
        memoryCache = configuration.getInitBean().getMemoryCache();
        task = ThreadTask.createTask(context, configuration.getInitBean().getThreadPoolSize());
        task.setMemoryCache(memoryCache);
        setTask(task);
    }

    public ThreadTask getTask() {
        return task.getTask();
    }

    public PdfBean getBean() {
        return bean;
    }

    //预加载PDF
    public void preLoaderPdf(@NonNull final PdfBean pdfBean) {
        // The task keeps the bean and key as they stand at submit, so a page's own bean and key
        // are set before the job is submitted.
        setBean(pdfBean);
        if (!pdfBean.isUnLoadPDF()) {
            setMemoryCacheKey(pdfBean.getLoadUrl() + pdfBean.getPageIndex());
        }
        task.submit(() -> {
            //必要属性的赋值
            // The field holds the latest request, for the page geometry and a download's reLoader
            // calls; this job works on its own pdfBean, which other jobs do not change.
            bean = pdfBean;
            setBean(bean);
            //如果没有得要求过滤加载PDF的话
            if (!pdfBean.isUnLoadPDF()) {
                //判断采用哪种缓存机制(每一页由页号做唯一的标识key)
                String memory_cache_key = pdfBean.getLoadUrl() + pdfBean.getPageIndex();
                if (TextUtils.isEmpty(memory_cache_key)) {
                    return false;
                }
                //记录key，并作为tag与当前页的view绑定
                setMemoryCacheKey(memory_cache_key);
                View tempView=pdfBean.getBindView() .get(pdfBean.getPageIndex());
                if(tempView!=null){
                    tempView.setTag(memory_cache_key);
                }
                //尝试去内存中获取
                if (tryLoaderPdfFromMemory(memory_cache_key, pdfBean)) {
                    // A memory hit ends the job with false, and the bitmap is shown on the UI
                    // thread without opening the document.
                    return false;
                }
            }
            //尝试去硬盘中获取/通过网络请求
            try {
                // ASSETS, FILE and CONTENT return true even when their loader has reported a
                // failure, because those loaders catch their own errors; an unknown scheme returns
                // false.
                switch (Scheme.ofUri(pdfBean.getLoadUrl())) {
                    case HTTPS:
                    case HTTP:
                        return tryLoaderPdfFromDisk(diskCache, pdfBean);
                    case FILE:
                        Log.e(Constants.LOG_TAG, "暂不支持FILE");
                        break;
                    case CONTENT:
                        break;
                    case ASSETS:
                        String filePath = Scheme.ASSETS.crop(pdfBean.getLoadUrl());
                        loadPdfFileFromAssets(filePath, pdfBean);
                        return true;
                    default:
                        Log.d(Constants.LOG_TAG, "UNKNOWN");
                        return false;
                }
                //FILE与CONTENT都通过Uri打开
                loadPdfFileFromUri(Uri.parse(pdfBean.getLoadUrl()), pdfBean);
                return true;
            } catch (IllegalStateException e) {
                pdfBean.getListener().onLoadFailed(pdfBean.getLoadUrl(), new FailReason(FailReason.FailType.NETWORK_DENIED, e));
            } catch (OutOfMemoryError e) {
                pdfBean.getListener().onLoadFailed(pdfBean.getLoadUrl(), new FailReason(FailReason.FailType.OUT_OF_MEMORY, e));
            } catch (Throwable e) {
                pdfBean.getListener().onLoadFailed(pdfBean.getLoadUrl(), new FailReason(FailReason.FailType.UNKNOWN, e));
            }
            return false;
        });
    }


    //尝试去内存中获取
    private boolean tryLoaderPdfFromMemory(String memory_cache_key, PdfBean bean) {
        // The label is set before the lookup, so after a miss it stays MEMORY_CACHE until a disk
        // miss or a successful open overwrites it.
        bean.setLoadedFrom(LoadedFrom.MEMORY_CACHE);
        PDFStatus pdf = memoryCache.getPDFStatus(memory_cache_key);
        Bitmap bitmap = memoryCache.get(memory_cache_key);
        // A recycled bitmap counts as a miss, so the job goes on to the scheme branches.
        if (bitmap != null && !bitmap.isRecycled()) {
            ((Activity) context).runOnUiThread(() -> {
                View tempView=bean.getBindView() .get(bean.getPageIndex());
                if(tempView!=null){
                    ((ImageView) tempView).setImageBitmap(bitmap);
                }
                if(pdf!=null){
                    bean.getListener().onLoadCompleted(pdf, bean.getLoadedFrom());
                }

            });
            return true;
        }
        return false;
    }

    //尝试去硬盘中获取/通过网络请求
    private boolean tryLoaderPdfFromDisk(DiskCache diskCache, @NonNull PdfBean bean) {
        // The disk cache is keyed by the URL alone, not by the page key, so all pages of one
        // document share one file.
        File diskFile = diskCache.get(FileUtils.getFileName(bean.getLoadUrl()));
        if (diskFile == null || !diskFile.exists()) {
            bean.setLoadedFrom(LoadedFrom.NETWORK);
            if (bean.getDownLoader() != null) {
                // The engine passes itself, so the downloader can return the fetched file through
                // loadPDF or getPageCount. Without a downloader nothing is fetched.
                bean.getDownLoader().download(this);
            }

            return false;
        } else {
            loadPdfFile(diskCache, diskFile, false, bean);
        }
        return !bean.isUnLoadPDF();
    }

    private void loadPdfFile(DiskCache diskCache, File pdfFile, boolean isDownLoad, PdfBean bean) {
        File temp = pdfFile;
        if (isDownLoad) {
            temp = diskCache.save(pdfFile);
        }
        // A file the disk cache did not take is opened where it is.
        if (temp == null) {
            temp = pdfFile;
        }
        ParcelFileDescriptor pdfFileDescriptor = null;
        try {
            pdfFileDescriptor = ParcelFileDescriptor.open(temp, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfiumCore pdfiumCore = new PdfiumCore(context);
            // The bean's document also gives the page count; it owns the descriptor from here on.
            PdfDocument pdfDocument = pdfiumCore.newDocument(pdfFileDescriptor);
            if (bean != null) {
                bean.setPdfiumCore(pdfiumCore);
                bean.setPdfDocument(pdfDocument);
                bean.setLoadedFrom(isDownLoad ? LoadedFrom.NETWORK : LoadedFrom.DISC_CACHE);
            } else {
                // With no bean, nothing would hold the document, so it is closed at once and no
                // page count is reported.
                pdfiumCore.closeDocument(pdfDocument);
            }
            if (bean != null && bean.getPageCount() != null) {
                bean.getPageCount().pageCount(pdfiumCore.getPageCount(pdfDocument));
            }
        } catch (IOException e) {
            // The file is deleted so that the next disk lookup misses it and the file is fetched
            // or copied again.
            closeDescriptor(pdfFileDescriptor);
            if (temp.exists()) {
                temp.delete();
            }
            if (bean != null) {
                bean.getListener().onLoadFailed(bean.getLoadUrl(), new FailReason(FailReason.FailType.IO_ERROR, e));
            }
            e.printStackTrace();
        }
    }

    //判断是横版还是竖版
    public boolean isVertical(int index) {
        int pdf_width = getPdfWidth(index);
        int pdf_height = getPdfHeight(index);
        // A zero height, which includes having no bean, counts as landscape.
        if (pdf_height == 0) {
            return false;
        }
        BigDecimal width = new BigDecimal(pdf_width);
        BigDecimal height = new BigDecimal(pdf_height);
        // The ratio is height over width, kept to six decimals and rounded away from zero. 842 by
        // 595 gives 1.415127 and is vertical; 595 by 842 gives 0.706651 and is not. 1000000 over
        // 1000001 rounds up to 1.000000 and also counts as vertical.
        BigDecimal vertical = height.divide(width, 6, BigDecimal.ROUND_UP);
        return vertical.doubleValue() >= 1.0D;
    }

    //获取某一页的宽度
    public int getPdfWidth(int index) {
        // The index refers to a page of the latest request's document.
        if (bean == null) {
            return 0;
        }
        return bean.getPdfiumCore().getPageWidth(bean.getPdfDocument(), index);
    }

    //获取某一页的高度
    public int getPdfHeight(int index) {
        if (bean == null) {
            return 0;
        }
        return bean.getPdfiumCore().getPageHeight(bean.getPdfDocument(), index);
    }


    public MemoryCache getMemoryCache() {
        return memoryCache;
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }

    //加载本地PDF
    @Override
    public void loadPDF(final File pdfFile) {
       // The job reads the bean field when it runs, not when loadPDF is called.
       task.submit(() -> {
            loadPdfFile(diskCache, pdfFile, true, bean);
            return true;
        });
    }

    @Override
    public void getPageCount(final File pdfFile) {
        // Runs on the calling thread, unlike loadPDF.
        loadPdfFile(diskCache, pdfFile, true, bean);
    }

    private void loadPdfFileFromAssets(String assetsFileName, PdfBean bean) {
        File pdfFile = null;
        try {
            // An earlier copy, named by the asset path plus PDF_SUFFIX, is reused; otherwise
            // FileUtils.fileFromAsset supplies the file.
            pdfFile = new File(FileUtils.getDefaultCacheDir(context), assetsFileName + Constants.PDF_SUFFIX);
            if (!pdfFile.exists()) {
                pdfFile = FileUtils.fileFromAsset(context, assetsFileName);
            }
            loadPdfFile(diskCache, pdfFile, false, bean);
        } catch (IOException e) {
            // Only a failure in getting the file lands here, because loadPdfFile reports its own
            // IOException.
            bean.getListener().onLoadFailed(bean.getLoadUrl(), new FailReason(FailReason.FailType.IO_ERROR, e));
        }

    }

    private void loadPdfFileFromUri(Uri uri, PdfBean bean) {
        ParcelFileDescriptor pfd = null;
        try {
            pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            bean.setPdfiumCore(new PdfiumCore(context));
            bean.setPdfDocument(bean.getPdfiumCore().newDocument(pfd));
            // Uri sources are labelled DISC_CACHE.
            bean.setLoadedFrom(LoadedFrom.DISC_CACHE);
        } catch (Exception ex) {
            // Every failure, in opening or in parsing, is reported as IO_ERROR. Unlike
            // loadPdfFile, no page count is sent and nothing is deleted.
            ex.printStackTrace();
            closeDescriptor(pfd);
            bean.getListener().onLoadFailed(bean.getLoadUrl(), new FailReason(FailReason.FailType.IO_ERROR, ex));
        }
    }

    // Releases the descriptor of a document that failed to open; null is skipped.
    private static void closeDescriptor(ParcelFileDescriptor descriptor) {
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 启动本地pdf，请把生成PDF临时文件的方法写在ActivityResult的回调中
     */
    public void launchLocalPdf() {
        launchLocalPdf(0);
    }

    /**
     * 启动本地pdf，请把生成PDF临时文件的方法写在ActivityResult的回调中
     *
     * @param requestCode 表示返回的标识，ActivityResult的回调中会把他返回的
     */
    public void launchLocalPdf(int requestCode) {
        // 0 stands for the default, so a caller passing 0 gets Constants.REQUEST_CODE back in the
        // result.
        if (requestCode == 0) {
            requestCode = Constants.REQUEST_CODE;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(Constants.PDF_INTENT);
        try {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Unable to pick file. Check status of file manager.", Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * 释放内存（解析PDF内存）
     */
    public void recyclePDFMemory() {
        // bean must already be set. Only the latest request's document is closed.
        if (bean.getPdfiumCore() != null && bean.getPdfDocument() != null) {
            bean.getPdfiumCore().closeDocument(bean.getPdfDocument());
        }
        if (memoryCache != null) {
            memoryCache.clear();
        }
        bean.setPdfiumCore(null);
        bean.setPdfDocument(null);
        memoryCache = null;
    }


    /*
     * 释放内存（磁盘内存）
     */
    public void clearDiskCache() {
        if (diskCache != null) {
            diskCache.clear();
        }
    }

}
