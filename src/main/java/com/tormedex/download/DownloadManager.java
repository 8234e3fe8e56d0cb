/*
 * Downloads a URL to a local file and reports progress, completion and failure to the listener on
 * the main thread. Each call gets a fresh worker thread. fetch streams the body to disk and posts
 * progress. download wraps it: after fetch returns it posts the finish callback; when an
 * IOException escapes it deletes the partial file and posts an error. Downloads share nothing but
 * the singleton itself.
 */
package com.tormedex.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载管理：工作线程下载到 dirPath + fileName，回调在主线程
 */
public class DownloadManager {
    private static DownloadManager instance;

    /**
     * The context is ignored; one lazily created instance serves every caller.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void download(final DownloadInfo info, final DownloadListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(info, listener, handler);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinshDownLoad(info);
                        }
                    });
                } catch (final IOException e) {
                    // Removes the partial file so a failed download doesn't leave a truncated file
                    // at the target path.
                    new File(info.dirPath + info.fileName).delete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError("下载失败：" + e.getMessage());
                        }
                    });
                }
            }
        }, "download").start();
    }

    /**
     * Reports each new whole percent while the body arrives.
     */
    private void fetch(final DownloadInfo info, final DownloadListener listener, Handler handler) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(info.url).openConnection();
        InputStream in = conn.getInputStream();
        // -1 when the server sends no length; percent then stays 0 for the whole download.
        long total = conn.getContentLength();
        OutputStream out = new FileOutputStream(new File(info.dirPath + info.fileName));
        try {
            byte[] buf = new byte[8192];
            long done = 0;
            int reported = -1;
            int n;
            while ((n = in.read(buf)) >= 0) {
                out.write(buf, 0, n);
                done += n;
                // Integer percent, e.g. 8192 of 200000 bytes gives 4. It is posted only when it
                // changes, which keeps the main thread from getting one post per buffer read.
                final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != reported) {
                    reported = percent;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUpdataDownLoadProgross(info, percent);
                        }
                    });
                }
            }
        } finally {
            out.close();
            in.close();
            conn.disconnect();
        }
    }
}
