package com.tormedex.download;

import android.net.Uri;
import android.widget.Toast;

import com.tormedex.R;

import java.io.File;

/**
 * Download callback that UpdateDownloader passes to DownloadManager. Progress updates are drawn
 * into the owner's notification and errors are shown as short toasts. On finish it opens the
 * downloaded file with a MIME type chosen from its extension, then removes the notification. It
 * reads and writes the owner's package-private fields, so showNotification must have created the
 * notification and manager before any progress or finish callback arrives.
 */
class UpdateDownloadListener implements DownloadListener {

        final UpdateDownloader owner;


        UpdateDownloadListener(UpdateDownloader updateDownloader) {
            this.owner = updateDownloader;
        }


        @Override
        public void onError(String msg) {
            Toast.makeText(owner.activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinshDownLoad(DownloadInfo info) {
            // dirPath already ends with "/" (set in startDownload), so plain concatenation yields
            // a valid path.
            File apk = new File(info.dirPath + info.fileName);
            openFile(apk);
            // The notification is cancelled only after the viewer or installer activity has been
            // started.
            owner.notificationManager.cancel(owner.notificationId);
        }

        private void openFile(File f) {
            android.content.Intent intent = new android.content.Intent();
            // NEW_TASK lets the viewer or installer start as its own task.
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            String type = getMimeType(f);
            intent.setDataAndType(Uri.fromFile(f), type);
            owner.activity.startActivity(intent);
        }


        private String getMimeType(File f) {
            String type = "";
            String fName = f.getName();
            String end = fName
                    .substring(fName.lastIndexOf(".") + 1, fName.length())
                    .toLowerCase();
            if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
                    || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
                type = "audio";
            } else if (end.equals("3gp") || end.equals("mp4")) {
                type = "video";
            } else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
                    || end.equals("jpeg") || end.equals("bmp")) {
                type = "image";
            } else if (end.equals("apk")) {
                type = "application/vnd.android.package-archive";
            } else {
                type = "*";
            }

            if (end.equals("apk")) {
                return type;
            } else {
                return type + "/*";
            }
        }

        @Override
        public void onUpdataDownLoadProgross(DownloadInfo info, int progross) {
            // The notification is redrawn only when the percentage rises, which avoids repeated
            // notify calls for the same value. The percentage is stored either way, so a lower
            // value becomes the new baseline.
            if (progross > owner.progress) {
                owner.notification.contentView.setTextViewText(R.id.download_progress_tv, owner.appName
                        + "已下载" + progross + "%");
                owner.notification.contentView.setProgressBar(R.id.download_progress, 100,
                        progross, false);
                owner.notificationManager.notify(owner.notificationId, owner.notification);
            }
            owner.progress = progross;
        }
    }
