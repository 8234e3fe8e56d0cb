/*
 * Unlike ServerTestBase, it keeps the stub server's own notice and version data, so the start goes
 * on to an update install. Control runs in this order: start the server, point the app at it, set
 * up the activity, drive the main looper until the start's work is done, then print results and
 * draw the screen.
 */
package com.tormedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tormedex.activity.MainActivity;
import com.tormedex.net.DeviceUtil;
import com.tormedex.server.BookServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README), not part of the test run: starts the stub book server with its
 * data, launches MainActivity under Robolectric, lets the start's work finish, prints the text on
 * screen and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BookServer server = BookServer.start();
        // Set before the activity is built, so the start's requests already go to this server.
        DeviceUtil.setServerUrl(server.url("/api"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("book server: " + server.url("/api"));
        // Waits for both the background task to finish and an activity start to be pending. peek
        // leaves that start queued, and the next line takes it.
        ServerTestBase.waitFor(() -> AppContext.runningTask == null
                && shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        System.out.println("update: " + install.getAction() + " " + install.getData() + " " + install.getType());
        System.out.println("notifications left: " + shadowOf((NotificationManager)
                activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        View screen = activity.getWindow().getDecorView();
        System.out.println("screen text: " + ServerTestBase.texts(screen));
        // The bitmap takes the laid-out size of the decor view. NATIVE graphics mode makes draw
        // produce real pixels for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start-screen.png");
        server.stop();
    }
}
