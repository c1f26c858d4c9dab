/*
 * Receives a request's load events; the engine reports failures with a FailReason and calls
 * completion only on a memory hit with a stored status.
 */
package com.raltedor.pdf.loader.listener;

import com.raltedor.pdf.loader.model.FailReason;
import com.raltedor.pdf.loader.model.LoadedFrom;
import com.raltedor.pdf.loader.model.PDFStatus;

public interface PdfLoadingListener {
    //当任务开始执行时调用
    void onLoadStart(String loadUrl);

    //加载过程中遇到失败时调用
    void onLoadFailed(String loadUrl, FailReason failReason);

    //当任务加载成功时调用
    void onLoadCompleted(PDFStatus pdfStatus, LoadedFrom loadedFrom);

    //当任务加载被取消时调用
    void onLoadCancelled(String loadUrl);
}
