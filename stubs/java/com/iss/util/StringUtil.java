/*
 * Stand-in for the com.iss framework (no registry serves it): text helpers.
 */
package com.iss.util;

public class StringUtil {

    /**
     * The text between the first open mark and the next close mark after it; null when either is
     * missing.
     */
    public static String substringBetween(String str, String open, String close) {
        if (str == null || open == null || close == null) {
            return null;
        }
        int start = str.indexOf(open);
        if (start < 0) {
            return null;
        }
        int end = str.indexOf(close, start + open.length());
        return end < 0 ? null : str.substring(start + open.length(), end);
    }
}
