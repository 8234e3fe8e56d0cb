/*
 * Stand-in for the com.iss framework (no registry serves it): the installed package's version.
 */
package com.iss.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {

    private static PackageInfo info(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context ctx) {
        return info(ctx).versionName;
    }

    public static int getVersionCode(Context ctx) {
        return info(ctx).versionCode;
    }
}
