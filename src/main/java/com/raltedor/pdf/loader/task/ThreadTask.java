/*
 * Renders PDF pages into bitmaps on a fixed thread pool. Callers set a bean, a cache key and a
 * memory cache, then call submit. Each job renders the bean's page at screen width, posts the
 * bitmap to the bound ImageView on the UI thread, stores the bitmap and a PDFStatus in the memory
 * cache, and notifies the bean's listener. Futures are kept by cache key, so cancelTask can
 * interrupt one job, and clearTasks shuts the pool down.
 */
package com.raltedor.pdf.loader.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.raltedor.pdf.loader.cache.MemoryCache;
import com.raltedor.pdf.loader.model.PDFStatus;
import com.raltedor.pdf.loader.model.PdfBean;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadTask {

    /**
     * Must be an Activity, because jobs cast it to post the UI update. It also supplies the
     * display metrics used for scaling.
     */
    private final Context context;

    private final ExecutorService executorService;
    /**
     * Maps a cache key to its latest future. Submitting again with the same key replaces the
     * entry, so only the newest job for a key can be cancelled.
     */
    private final HashMap<String, Future<?>> tasks;
    private String memoryCacheKey;
    /**
     * Used without a null check once a bitmap is rendered, so it must be set before any job gets
     * that far.
     */
    private MemoryCache memoryCache;

    private PdfBean bean;

    private ThreadTask(@NonNull Context context, int size){
        this.context = context;
        // size caps how many pages render at once, and further submits queue.
        executorService = Executors.newFixedThreadPool(size);
        tasks = new HashMap<>();
    }

    public static ThreadTask createTask(@NonNull Context context, int size){
        return new ThreadTask(context, size);
    }

    public ThreadTask getTask(){
        return this;
    }

    /**
     * 当前任务是为某个PdfBean创建的
     * @param bean
     */
    public void setBean(@NonNull PdfBean bean) {
        this.bean = bean;
    }

    /**
     * 当前任务的缓存key
     * @param memoryCacheKey
     */
    public void setMemoryCacheKey(String memoryCacheKey) {
        this.memoryCacheKey = memoryCacheKey;
    }

    public void setMemoryCache(MemoryCache memoryCache){
        this.memoryCache = memoryCache;
    }

    /**
     * 是否加入任务
     */
    public interface JoinListener{
        /**
         * Called on the pool thread just before rendering. Returning false skips the job.
         */
        boolean join();
    }

    public void submit(JoinListener join){
        // The job keeps the bean and cache key set before this call, so a later setBean or
        // setMemoryCacheKey for another page does not change what it renders.
        final PdfBean bean = this.bean;
        final String memoryCacheKey = this.memoryCacheKey;
        Future<?> future = executorService.submit(() -> {
            // With no listener, isJoin stays false and the job renders nothing.
            boolean isJoin = false;
            if(join != null){
                isJoin = join.join();
            }
            if(isJoin && bean != null){
                if(bean.getPdfiumCore() == null || bean.getPdfDocument() == null){
                    return;
                }

                bean.getPdfiumCore().openPage(bean.getPdfDocument(), bean.getPageIndex());
                PDFStatus pdf = new PDFStatus();
                pdf.setLoadUrl(bean.getLoadUrl());
                int width = bean.getPdfiumCore().getPageWidth(bean.getPdfDocument(), bean.getPageIndex());
                int height = bean.getPdfiumCore().getPageHeight(bean.getPdfDocument(), bean.getPageIndex());
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // The page is scaled to the screen width in pixels.
                int screenWidth = dm.widthPixels;
                BigDecimal pageWidth = new BigDecimal(width);
                BigDecimal bitmapWidth = new BigDecimal(screenWidth);
                // The scale is page width over screen width. For example, 612 over 1080 gives
                // 0.566667 after rounding up to six places. A 792-high page then gets a bitmap
                // height of 792 / 0.566667 ≈ 1397.6, which becomes 1397.
                BigDecimal scale = pageWidth.divide(bitmapWidth,6, BigDecimal.ROUND_UP);
                BigDecimal pageHeight = new BigDecimal(height);
                BigDecimal bitmapHeight = pageHeight.divide(scale, 6, BigDecimal.ROUND_UP);
                pdf.setPdfWidth(width);
                pdf.setPdfHeight(height);
                pdf.setPageCount(bean.getPdfiumCore().getPageCount(bean.getPdfDocument()));
                pdf.setCurrentPage(bean.getPageIndex());
                BigDecimal aspectRatio = pageHeight.divide(pageWidth,6, BigDecimal.ROUND_UP);
                // A height-to-width ratio of at least 1 counts as vertical, so square pages are
                // vertical too.
                pdf.setVertical(aspectRatio.doubleValue() >= 1.0);
                // intValue drops the fraction of the scaled height.
                Bitmap bitmap = Bitmap.createBitmap(screenWidth, bitmapHeight.abs().intValue(), bean.getConfig());
                bean.getPdfiumCore().renderPageBitmap(bean.getPdfDocument(), bitmap, bean.getPageIndex(),0, 0, screenWidth,bitmapHeight.abs().intValue(), true);
                pdf.setBitmap(bitmap);
                if(bitmap != null){
                    ((Activity) context).runOnUiThread(()->{
                        // The view is looked up by page index on the UI thread, at the moment the
                        // posted update runs.
                        View view = bean.getBindView().get(bean.getPageIndex());
                        if(view == null){
                            return;
                        }
                        // Because this runs later on the UI thread, the PDFStatus already cached
                        // and sent to the listener may not have its view set yet.
                        pdf.setView(view);
                        // The tag check keeps a view that now shows a different key from receiving
                        // this page's bitmap.
                        if(view.getTag() != null && view.getTag().toString().equals(memoryCacheKey)){
                            ((ImageView)view).setImageBitmap(bitmap);
                        }
                    });
                    memoryCache.put(memoryCacheKey, bitmap);
                    memoryCache.save(memoryCacheKey, pdf);
                    bean.getListener().onLoadCompleted(pdf, bean.getLoadedFrom());
                }
            }
        });
        // Recorded under the key captured at submit time.
        tasks.put(memoryCacheKey, future);
    }

    public void cancelTask(String tag){
        // The entry stays in the map after cancelling. The listener is told using the bean most
        // recently set, which may not be the cancelled job's bean. It is notified even if that job
        // had already finished.
        if(tag != null && tasks.containsKey(tag)){
            try {
                Future<?> future = tasks.get(tag);
                if(future != null){
                    future.cancel(true);
                }
                if(bean != null){
                    bean.getListener().onLoadCancelled(bean.getLoadUrl());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void clearTasks(){
        // shutdown lets running and queued jobs finish but rejects later submits.
        executorService.shutdown();
        tasks.clear();
    }
}
