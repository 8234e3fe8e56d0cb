/*
 * Reports, from ConnectivityManager's active network, whether a connection is up and a coarse
 * network type.
 */
package com.tormedex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

    private static NetworkInfo activeNetwork(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context ctx) {
        NetworkInfo info = activeNetwork(ctx);
        // A null active network means no network at all, so it counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "mobile", or "none" without a network.
     */
    public static String getNetworkType(Context ctx) {
        NetworkInfo info = activeNetwork(ctx);
        if (info == null) {
            return "none";
        }
        // Any type other than wifi, ethernet included, reports "mobile". The connected state is
        // not checked here.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
