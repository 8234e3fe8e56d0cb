/*
 * Reads the system log rows kept in the app's database into SysLogBean objects, and empties that
 * table.
 */
package com.tormedex.util;

import android.content.Context;
import android.database.Cursor;

import com.tormedex.bean.SysLogBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的系统日志
 */
public class SysLogProvider {

    public static List<SysLogBean> querySysLogs(Context ctx) {
        // Ordering by _id returns rows in the order they were inserted.
        Cursor c = BookDbUtils.open(ctx).query(BookDbUtils.TABLE_SYS_LOG, null, null, null, null, null, "_id");
        List<SysLogBean> logs = new ArrayList<SysLogBean>();
        try {
            while (c.moveToNext()) {
                SysLogBean log = new SysLogBean();
                log.tag = c.getString(c.getColumnIndexOrThrow("tag"));
                log.msg = c.getString(c.getColumnIndexOrThrow("msg"));
                log.time = c.getString(c.getColumnIndexOrThrow("time"));
                logs.add(log);
            }
        } finally {
            // The finally closes the cursor even if getColumnIndexOrThrow throws for a missing
            // column.
            c.close();
        }
        return logs;
    }

    public static void deleteAllSysLogs(Context ctx) {
        // The null where clause deletes every row in the table.
        BookDbUtils.open(ctx).delete(BookDbUtils.TABLE_SYS_LOG, null, null);
    }
}
