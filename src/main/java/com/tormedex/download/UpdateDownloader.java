/*
 * Downloads an update file from a URL into the ".ishugui/" storage directory and shows progress in
 * a custom notification. startDownload first posts the notification, then fills a DownloadInfo and
 * hands it to DownloadManager together with an UpdateDownloadListener. That listener works
 * directly on this object's notification, manager, ID and progress fields.
 */
package com.tormedex.download;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.tormedex.R;
import com.tormedex.util.StorageUtil;

import java.io.File;

/**
 *
 * 升级
 *
 */
public class UpdateDownloader {
    Activity activity = null;
    /**
     * A fixed ID means every download updates and cancels the same notification slot.
     */
    int notificationId = 123456;
    NotificationManager notificationManager = null;
    android.app.Notification notification = null;
    String appName;
    /**
     * The last reported percentage, written by the listener and compared against to skip redundant
     * redraws.
     */
    int progress = 0;
    DownloadListener listener = new UpdateDownloadListener(this);
    private String url;
    private int icon;

    public UpdateDownloader(Activity activity,String url, int icon, String appName) {
        this.url = url;
        this.icon = icon;
        this.appName = appName;
        this.activity = activity;
    }

    private void showNotification() {
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.contentView = new RemoteViews(activity.getPackageName(), R.layout.download_notification);
        // An icon of 0 leaves the notification's default icon in place.
        if (icon != 0) {
            notification.icon = icon;
        }
        notification.tickerText = appName + "开始下载更新";
        Intent i = new Intent();
        // The PendingIntent wraps an empty Intent, so tapping the notification opens no particular
        // screen.
        PendingIntent pendingIntent = PendingIntent.getActivity( activity.getApplicationContext(), 0, i, 0);
        notification.contentIntent = pendingIntent;

        notificationManager.notify(notificationId, notification);
    }

    public void startDownload() {
        // This must run before the download starts, because the listener's progress callbacks use
        // the notification and manager it creates.
        showNotification();
        DownloadManager downloadmanager = DownloadManager
                .getInstance(activity);
        DownloadInfo info = new DownloadInfo();

        StorageUtil su = new StorageUtil(activity.getApplicationContext());
        File _dir = su.getDir(".ishugui/");

        info.dirPath = _dir.getAbsolutePath() + "/" ;
        info.url = url;
        // The file name is everything after the last "/" in the URL, so ".../files/app-2.apk" is
        // saved as "app-2.apk".
        info.fileName = url.substring(url.lastIndexOf("/") + 1);
        downloadmanager.download(info, listener);
    }

}
