/*
 * One local log entry; beanToValues keys match the sys_log columns and leave _id to autoincrement.
 */
package com.tormedex.bean;

import android.content.ContentValues;

/**
 * 本地系统日志
 */
public class SysLogBean {
    public String tag;
    public String msg;
    public String time;

    public ContentValues beanToValues() {
        ContentValues values = new ContentValues();
        values.put("tag", tag);
        values.put("msg", msg);
        values.put("time", time);
        return values;
    }
}
