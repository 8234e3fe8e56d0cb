/*
 * Holds the API base URL; volatile so a change is seen by every thread.
 */
package com.tormedex.net;

/**
 * 服务器地址设置
 */
public class DeviceUtil {
    private static volatile String serverUrl = "http://127.0.0.1:8080/api";

    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }
}
