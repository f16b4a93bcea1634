/*
 * A callback base for one download. Every callback forwards to the holder given at construction,
 * if there is one. That lets a subclass override only the events it cares about and pass the rest
 * along a chain. With a null delegate, any callback not overridden does nothing.
 */
package com.lidroid.xutils.download;

import org.xutils.common.Callback;

import java.io.File;

/**
 * 一个下载的回调，由 DownloadManager.startDownload 在主线程调用。
 * 构造时可传入另一个 holder，子类没有覆盖的回调会转给它。
 */
public abstract class DownloadHolder {

    /**
     * Next holder in the chain; null ends the chain.
     */
    private final DownloadHolder holder;

    public DownloadHolder(DownloadHolder holder) {
        this.holder = holder;
    }

    /** 排队等待 */
    public void onWaiting() {
        if (holder != null) {
            holder.onWaiting();
        }
    }

    /** 开始下载 */
    public void onStarted() {
        if (holder != null) {
            holder.onStarted();
        }
    }

    /** 下载进度，单位字节 */
    public void onLoading(long total, long current) {
        if (holder != null) {
            holder.onLoading(total, current);
        }
    }

    /** 下载完成，file 为保存的文件 */
    public void onSuccess(File file) {
        if (holder != null) {
            holder.onSuccess(file);
        }
    }

    /**
     * Forwards the error and the isOnCallback flag unchanged.
     */
    public void onError(Throwable ex, boolean isOnCallback) {
        if (holder != null) {
            holder.onError(ex, isOnCallback);
        }
    }

    /** 下载被 removeDownload 取消 */
    public void onCancelled(Callback.CancelledException cex) {
        if (holder != null) {
            holder.onCancelled(cex);
        }
    }
}
