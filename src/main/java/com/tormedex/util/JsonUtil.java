/*
 * Turns a map into one line of JSON text using the platform's org.json classes.
 */
package com.tormedex.util;

import org.json.JSONObject;

import java.util.Map;

public class JsonUtil {

    /**
     * Nested maps, lists and JSON arrays become JSON objects and arrays.
     */
    public static String toJson(Map map) {
        return new JSONObject(map).toString();
    }
}
