/*
 * Thin wrappers over android.util.Log, plus file logging through PayLog. Tag-taking methods pass
 * the caller's tag through; exception methods use the fixed TAG and the throwable's toString as
 * the message.
 */
package com.tormedex.util;

import android.util.Log;

import com.dalreren.utils.PayLog;

public class LogUtil {
    private static final String TAG = "tormedex";

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logException(Throwable e) {
        Log.w(TAG, String.valueOf(e), e);
    }

    public static void logError(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Appends a timestamped line to the file.
     */
    public static void writeFile(String path, String msg) {
        // PayLog.f moves a file over 512 KiB aside to a .bak copy before appending, as PayLogTest
        // shows.
        PayLog.f(path, msg);
    }
}
