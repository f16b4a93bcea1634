/*
 * Runs file downloads through the xUtils HTTP client and reports waiting, start, progress and
 * outcome to a DownloadHolder. Each running request's Cancelable is kept under its url in a map. A
 * finished, failed or cancelled request is removed from the map before its holder is told.
 * removeDownload cancels every running request for a url.
 */
package com.lidroid.xutils.download;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件下载：用 xUtils 的 http 下载到指定文件，进度与结果交给 DownloadHolder。
 * 进行中的下载按 url 记在内存中，removeDownload 时取消。应在主线程调用。
 * 方法声明 throws DbException 是调用方的写法（下载记录不入库，实际不会抛出）。
 */
public class DownloadManager {

    /**
     * Created lazily by the synchronized getInstance and then shared by all callers.
     */
    private static DownloadManager instance;

    /** 进行中的下载，key 为 url */
    private final Map<String, List<Callback.Cancelable>> downloads = new HashMap<>();

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * 开始下载
     *
     * @param url        下载地址
     * @param label      下载的名称
     * @param savePath   保存的文件路径
     * @param autoResume 已有部分文件时是否断点续传
     * @param autoRename 是否按服务器给的文件名重命名
     * @param holder     回调
     */
    public void startDownload(final String url, String label, String savePath,
                              boolean autoResume, boolean autoRename,
                              final DownloadHolder holder) throws DbException {
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(savePath);
        params.setAutoResume(autoResume);
        params.setAutoRename(autoRename);
        params.setCancelFast(true);
        // A one-element array lets the anonymous callback reach the Cancelable that get returns,
        // since a local assigned after the callback is created cannot be captured.
        final Callback.Cancelable[] self = new Callback.Cancelable[1];
        self[0] = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
                holder.onWaiting();
            }

            @Override
            public void onStarted() {
                holder.onStarted();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Only download progress is passed on; updates with isDownloading false are
                // dropped.
                if (isDownloading) {
                    holder.onLoading(total, current);
                }
            }

            @Override
            public void onSuccess(File result) {
                // Forgetting before notifying means a removeDownload called from the holder's
                // callback does not cancel a request that has already finished.
                forget(url, self[0]);
                holder.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                forget(url, self[0]);
                holder.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                forget(url, self[0]);
                holder.onCancelled(cex);
            }

            @Override
            public void onFinished() {
            }
        });
        // Registers the request so removeDownload can find it; a second download of the same url
        // is added to the same list.
        List<Callback.Cancelable> list = downloads.get(url);
        if (list == null) {
            list = new ArrayList<>();
            downloads.put(url, list);
        }
        list.add(self[0]);
    }

    /**
     * 下载结束（完成、出错或取消）后不再记着它，结束的回调里再 removeDownload 也不会取消它
     */
    private void forget(String url, Callback.Cancelable cancelable) {
        List<Callback.Cancelable> list = downloads.get(url);
        if (list != null) {
            list.remove(cancelable);
            // Empty lists are dropped, so the map only holds urls with requests still running.
            if (list.isEmpty()) {
                downloads.remove(url);
            }
        }
    }

    /**
     * 取消该 url 进行中的下载，已下载的部分文件保留；没有进行中的下载时什么也不做
     */
    public void removeDownload(String url) throws DbException {
        // Removing the whole entry first means the forget calls made from onCancelled find nothing
        // left to remove.
        List<Callback.Cancelable> list = downloads.remove(url);
        if (list != null) {
            for (Callback.Cancelable cancelable : list) {
                cancelable.cancel();
            }
        }
    }
}
