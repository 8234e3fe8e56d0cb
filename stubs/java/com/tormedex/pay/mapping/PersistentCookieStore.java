/*
 * Plain stand-in for the pay SDK's cookie store (an outside service, not rebuilt): the cookies it
 * saved, as one "name=value;" text; empty when it saved none.
 */
package com.tormedex.pay.mapping;

import android.content.Context;

public class PersistentCookieStore {
    private final Context context;

    public PersistentCookieStore(Context context) {
        this.context = context;
    }

    public String getStringCookies() {
        return context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE).getString("cookies", "");
    }
}
