/*
 * Wraps the app's private "shelf_prefs" preferences file with typed getters and setters for the
 * keys the app uses.
 */
package com.tormedex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置
 */
public class SharedPrefs {
    private final SharedPreferences prefs;

    private SharedPrefs(Context context) {
        // The same file the tests edit directly, for example books_sort in
        // ConnectivityReceiverTest.
        prefs = context.getSharedPreferences("shelf_prefs", Context.MODE_PRIVATE);
    }

    public static SharedPrefs getInstance(Context context) {
        // Builds a new wrapper on every call; the wrapper itself holds no state beyond the
        // preferences handle.
        return new SharedPrefs(context);
    }

    public String getStringOr(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply stores the change in memory at once and writes it to disk in the background.
        prefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public String getUserId() {
        // "" when no user id has been stored.
        return prefs.getString("userId", "");
    }

    /**
     * 网络请求暂停时不发送任何请求
     */
    public boolean initNetPause() {
        return prefs.getBoolean("init_net_pause", false);
    }
}
