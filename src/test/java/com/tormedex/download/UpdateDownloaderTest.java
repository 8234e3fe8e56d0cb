/*
 * Tests the update flow the app runs at start against the stub server. A higher versionCode
 * downloads the apk with a progress notification and hands it to the installer; the current
 * version does nothing; a missing file shows an error toast. Each test sets the server's version
 * before launch, because the check runs during the start.
 */
package com.tormedex.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormedex.R;
import com.tormedex.ServerTestBase;
import com.tormedex.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class UpdateDownloaderTest extends ServerTestBase {
    /**
     * Where a download of version 2 is expected to land.
     */
    private final File apk = new File(Environment.getExternalStorageDirectory(), ".ishugui/book-2.apk");

    private void waitForUpdateCheck() throws Exception {
        // Waits for the call-102 request, then sleeps and idles once so the response has been
        // handled before the caller checks that nothing followed.
        waitFor(() -> server.posted.stream().anyMatch(f -> "102".equals(f.get("call"))));
        Thread.sleep(300);
        waitFor(() -> true);
    }

    /** Keeps each notification that is cancelled, so its last state can be read. */
    @Implements(NotificationManager.class)
    public static class KeepingNotificationManager extends ShadowNotificationManager {
        /**
         * Static, so it survives past one shadow instance; the first test clears it before
         * launching.
         */
        static final List<Notification> cancelled = new ArrayList<>();

        @Implementation
        @Override
        protected void cancel(int id) {
            // Read before super.cancel removes the notification, since the shadow no longer
            // returns it after that.
            cancelled.add(getNotification(id));
            super.cancel(id);
        }
    }

    @Test
    @Config(shadows = KeepingNotificationManager.class)
    public void aNewerVersionIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        // 2 is above the versionCode 1 that ServerTestBase set, so the start downloads.
        server.version.put("versionCode", 2);
        KeepingNotificationManager.cancelled.clear();
        MainActivity activity = launch();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/resources/bookserver/book-2.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
        // apply inflates the notification's RemoteViews into real views, so the last progress
        // value and its label can be read.
        View progress = KeepingNotificationManager.cancelled.get(0).contentView.apply(activity, null);
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.download_progress)).getProgress());
        assertEquals("书架已下载100%", ((TextView) progress.findViewById(R.id.download_progress_tv)).getText().toString());
        assertEquals(0, ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications().length);
    }

    @Test
    public void theCurrentVersionDownloadsNothing() throws Exception {
        MainActivity activity = launch();
        waitForUpdateCheck();
        // Nothing was started and no apk was written.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(apk.exists());
    }

    @Test
    public void aFailingDownloadShowsTheErrorToast() throws Exception {
        // A file name the stub does not serve makes the download fail.
        server.version.put("versionCode", 2).put("file", "missing.apk");
        launch();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载失败"));
    }
}
