/*
 * Reads the app's release channel, fixed app code and device details (model, OS release, SIM and
 * device ids, screen size, package name) for callers that report them. Every method reads fresh
 * from Context or Build on each call and keeps no state. Methods that can fail return "" instead
 * of throwing.
 */
package com.tormedex.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 渠道与设备信息
 */
public class ChannelUtil {
    /**
     * Fixed code handed out by getAppCode; it never changes at run time.
     */
    private static final String APP_CODE = "101";

    /**
     * The manifest's CHANNEL_CODE meta-data; "" when it has none.
     */
    public static String getChannelCode(Context ctx) {
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL_CODE") != null) {
                // String.valueOf is needed because a manifest meta-data value written as a number
                // is stored in the Bundle as an Integer, not a String.
                return String.valueOf(info.metaData.get("CHANNEL_CODE"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logException(e);
        }
        // Reached both when the key is absent and when the package lookup throws, so callers
        // cannot tell the two apart.
        return "";
    }

    public static String getAppCode() {
        return APP_CODE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * "" when the SIM can't be read (no SIM, or no phone-state permission).
     */
    public static String getImsi(Context ctx) {
        try {
            // SecurityException is a RuntimeException, so a denied permission lands in the catch;
            // nonNull maps a null id to "".
            return nonNull(telephony(ctx).getSubscriberId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getImei(Context ctx) {
        try {
            return nonNull(telephony(ctx).getDeviceId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getOs() {
        // No separator is added: release "9" gives "android9".
        return "android" + Build.VERSION.RELEASE;
    }

    public static String getPackageName(Context ctx) {
        return ctx.getPackageName();
    }

    private static TelephonyManager telephony(Context ctx) {
        return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
