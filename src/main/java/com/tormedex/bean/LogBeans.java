/*
 * Carries one piece of log text as a single public field.
 */
package com.tormedex.bean;

public class LogBeans {
    public String logText;
}
