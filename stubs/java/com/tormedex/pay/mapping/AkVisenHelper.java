/*
 * Plain stand-in for the pay SDK's config helper (an outside service, not rebuilt): it keeps the
 * last-modify time that the server's answers carry, and its chapter pre-download does nothing.
 */
package com.tormedex.pay.mapping;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class AkVisenHelper {
    private final SharedPreferences prefs;

    public AkVisenHelper(Context context) {
        prefs = context.getSharedPreferences("akvisen", Context.MODE_PRIVATE);
    }

    public String confGetLastModify() {
        return prefs.getString("lastModify", "1970-01-01 00:00:00");
    }

    /**
     * Keeps pri.lastModify of an answer; an answer without one, or not JSON, changes nothing.
     */
    public void markconfSetInfo(String response) {
        try {
            JSONObject pri = new JSONObject(response).optJSONObject("pri");
            if (pri != null && pri.has("lastModify")) {
                prefs.edit().putString("lastModify", pri.getString("lastModify")).apply();
            }
        } catch (JSONException e) {
            // not a config answer
        }
    }

    public void checkElseDown(int count) {
    }
}
