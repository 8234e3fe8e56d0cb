/*
 * The server started in @Before and stopped in @After belongs to the subclass test. The static
 * helpers drive Robolectric's main looper, the activity's registered receivers and the view tree,
 * so tests can wait for background work, fake system broadcasts and read the screen. AppStart
 * reuses waitFor and texts without extending this class.
 */
package com.tormedex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormedex.activity.MainActivity;
import com.tormedex.net.DeviceUtil;
import com.tormedex.server.BookServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs each test against a fresh stub book server; by default the server has no notice and no
 * newer version, so the start only refreshes the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected BookServer server;

    @Before
    public void startServer() throws Exception {
        server = BookServer.start();
        server.notice = null;
        // A test that wants an update raises versionCode in its own body, which runs after this.
        server.version.put("versionCode", 1);
        DeviceUtil.setServerUrl(server.url("/api"));
    }

    @After
    public void stopServer() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                d.dismiss();
            }
        }
        server.stop();
    }

    /** Starts the app and waits until its start's shelf refresh is done. */
    protected MainActivity launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A null runningTask is the signal that the start's background work has finished.
        waitFor(() -> AppContext.runningTask == null);
        return activity;
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is 500 rounds times 20 ms, about 10 s. The looper is idled and the condition
        // checked before each sleep, so waitFor(() -> true) runs pending main-thread work once and
        // returns.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    /**
     * Delivers the intent to the receivers that the activity registered, with the activity as
     * their context, as Android does (Robolectric would hand them the sender's ContextImpl).
     */
    public static void broadcast(Activity activity, Intent intent) {
        for (ShadowApplication.Wrapper w : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            // Only the action is compared; the filter's data types and categories are ignored.
            if (w.getIntentFilter().matchAction(intent.getAction())) {
                w.getBroadcastReceiver().onReceive(activity, intent);
            }
        }
    }

    /** The text of every TextView shown under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // isShown is false when the view or any ancestor is hidden, so those texts are skipped.
        // Output follows a depth-first walk in child order.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
