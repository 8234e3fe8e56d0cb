/*
 * Sends stored logs on a background thread: doInBackground hands off to uploadInBackground, which
 * calls uploadLog to post the list through BookRequester. Local logs are deleted only when the
 * response's public status is "0". JSON and HTTP errors are logged and swallowed, so the task
 * always returns "".
 */
package com.tormedex.broadcast;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.tormedex.bean.UploadLogResBean;
import com.tormedex.net.BaseAsyncTask;
import com.tormedex.net.BookRequester;
import com.tormedex.util.LogUtil;
import com.tormedex.util.SysLogProvider;
import com.iss.http.error.HttpRequestException;

import java.util.List;

import org.json.JSONException;

/**
 *
 * 上传日志，成功后清除本地日志
 *
 */
class LogUploadTask extends BaseAsyncTask {
    Activity activity;
    List logs;

    /**
     * The receiver argument is accepted but not stored.
     */
    LogUploadTask(ConnectivityReceiver connectivityReceiver, Activity activity, DialogInterface.OnCancelListener cancelListener, boolean showDialog, List logs) {
        super(activity, cancelListener, showDialog);
        this.activity = activity;
        this.logs = logs;
    }
    /**
     * Params are ignored; the logs come from the constructor.
     */
    protected String uploadInBackground(String... params) {
        try {
            uploadLog();
        } catch (JSONException e) {
            LogUtil.logException(e);
        } catch (HttpRequestException e) {
            LogUtil.logException(e);
        }

        return "";
    }

    void uploadLog() throws HttpRequestException, JSONException {
        UploadLogResBean result = BookRequester.getInstance(activity).uploadLogs(logs);

        // A null result, a missing public bean, or any status other than "0" keeps the local logs,
        // so they are sent again on a later Wi-Fi connect.
        if(result != null && result.getPublicBean()!=null) {
            if(!TextUtils.isEmpty(result.getPublicBean().getStatus())
                    && result.getPublicBean().getStatus().equals("0")) {
                SysLogProvider.deleteAllSysLogs(activity);
            }
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return uploadInBackground((String[]) params);
    }
}
