/*
 * Holds one page-load request: its source string, page index, views by page, listener, an optional
 * downloader and an optional page-count listener. After the engine opens the file, it also holds
 * the Pdfium core, the document and the source label.
 */
package com.raltedor.pdf.loader.model;

import android.graphics.Bitmap;
import android.view.View;

import com.raltedor.pdf.loader.download.DownLoader;
import com.raltedor.pdf.loader.listener.PdfLoadingListener;
import com.raltedor.pdf.loader.page.CalcPageCountListener;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.Serializable;
import java.util.Map;

public class PdfBean implements Serializable {
    /**
     * 加载任务唯一标志，可以用加载的uri表示
     */
    private String loadUrl;

    /**
     * 表示加载该PDF的第几页
     */
    private int pageIndex;

    /**
     * 表示加载PDF颜色配置
     */
    private Bitmap.Config config;

    /**
     * 加载的View控件，无论是PdfView或是自定义View
     */
    private Map<Integer, View> bindView;
    private View view;

    /**
     * PDF解析核心
     */
    private PdfiumCore pdfiumCore;

    private PdfDocument pdfDocument;

    /**
     * When null, a disk-cache miss only marks the request NETWORK and nothing is fetched.
     */
    private DownLoader downLoader;

    /**
     * 从加载开始到完成都会回调这个接口，用户可以根据PDF加载的情况做出相应的加载UI的更改
     */
    private PdfLoadingListener listener;

    /**
     * Gets the page count after a disk, asset or fetched file opens, but not for Uri sources.
     */
    private CalcPageCountListener pageCount;
    /**
     * PDF的加载来源
     */
    private LoadedFrom loadedFrom = LoadedFrom.NETWORK;

    /**
     * When true, the engine skips the memory key and lookup and goes straight to the scheme
     * branches, and a disk hit then returns false.
     */
    private boolean isUnLoadPDF;


    public Map<Integer, View> getBindView() {
        return bindView;
    }

    public void setBindView(Map<Integer, View> bindView) {
        this.bindView = bindView;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int index) {
        this.pageIndex = index;
    }

    public String getLoadUrl() {
        return loadUrl;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public Bitmap.Config getConfig() {
        return config;
    }

    public void setConfig(Bitmap.Config config) {
        this.config = config;
    }

    public PdfiumCore getPdfiumCore() {
        return pdfiumCore;
    }

    public void setPdfiumCore(PdfiumCore pdfiumCore) {
        this.pdfiumCore = pdfiumCore;
    }

    public PdfDocument getPdfDocument() {
        return pdfDocument;
    }

    public void setPdfDocument(PdfDocument pdfDocument) {
        this.pdfDocument = pdfDocument;
    }

    public DownLoader getDownLoader() {
        return downLoader;
    }

    public void setDownLoader(DownLoader downLoader) {
        this.downLoader = downLoader;
    }

    public PdfLoadingListener getListener() {
        return listener;
    }

    public void setListener(PdfLoadingListener listener) {
        this.listener = listener;
    }

    public CalcPageCountListener getPageCount() {
        return pageCount;
    }

    public void setPageCount(CalcPageCountListener pageCount) {
        this.pageCount = pageCount;
    }

    public LoadedFrom getLoadedFrom() {
        return loadedFrom;
    }

    public void setLoadedFrom(LoadedFrom loadedFrom) {
        this.loadedFrom = loadedFrom;
    }

    public boolean isUnLoadPDF() {
        return isUnLoadPDF;
    }

    public void setUnLoadPDF(boolean unLoadPDF) {
        isUnLoadPDF = unLoadPDF;
    }
}
