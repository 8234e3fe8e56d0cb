/*
 * Starts ScanActivity from the given activity with a plain explicit intent.
 */
package com.tormedex.scan;

import android.app.Activity;
import android.content.Intent;

/**
 * 打开扫一扫
 */
public class ScanLauncher {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, ScanActivity.class));
    }
}
