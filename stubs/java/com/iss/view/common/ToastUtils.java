/*
 * Stand-in for the com.iss framework (no registry serves it): shows a toast from a string id.
 */
package com.iss.view.common;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
