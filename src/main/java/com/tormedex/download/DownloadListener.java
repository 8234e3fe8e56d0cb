/*
 * DownloadManager posts these through a main-looper Handler; onFinshDownLoad follows success and
 * onError follows an IOException.
 */
package com.tormedex.download;

/**
 * 下载回调，均在主线程
 */
public interface DownloadListener {

    void onError(String msg);

    void onFinshDownLoad(DownloadInfo info);

    /**
     * @param progross 已下载的百分比 (0-100)
     */
    void onUpdataDownLoadProgross(DownloadInfo info, int progross);
}
