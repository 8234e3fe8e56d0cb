/*
 * Plain stand-in for the analytics SDK (an outside service, not rebuilt): logs each event.
 */
package com.tormedex.util;

import android.content.Context;
import android.util.Log;

public class PageStatistics {

    public static void onEvent(Context context, String eventId) {
        Log.i("PageStatistics", context.getClass().getSimpleName() + " event " + eventId);
    }
}
