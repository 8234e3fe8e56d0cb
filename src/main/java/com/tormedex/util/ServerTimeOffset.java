/*
 * Holds one process-wide offset, starting at 0. It is volatile so a set on one thread is visible
 * to others.
 */
package com.tormedex.util;

/**
 * 服务器时间与本地时间之差（毫秒）
 */
public class ServerTimeOffset {
    private static volatile long offset;

    public static void setOffset(long millis) {
        offset = millis;
    }

    public static long getOffset() {
        return offset;
    }
}
