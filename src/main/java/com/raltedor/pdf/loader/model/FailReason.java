package com.raltedor.pdf.loader.model;

/**
 * Why a load failed, handed to PdfLoadingListener.onLoadFailed.
 */
public class FailReason {

    private final FailType type;

    private final Throwable cause;

    public FailReason(FailType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public FailType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }

    public enum FailType {
        //文件读写错误
        IO_ERROR,
        //网络请求被拒绝
        NETWORK_DENIED,
        //内存不足
        OUT_OF_MEMORY,
        //未知错误
        UNKNOWN
    }
}
