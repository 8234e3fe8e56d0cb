/*
 * Log-upload task started by ConnectivityReceiver on Wi-Fi connect; it adds nothing to
 * LogUploadTask and only forwards its constructor arguments.
 */
package com.tormedex.broadcast;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;

/**
 *
 * 网络连接后上传日志
 *
 */
class ConnectivityUploadTask extends LogUploadTask {

    ConnectivityUploadTask(ConnectivityReceiver connectivityReceiver, Activity activity, DialogInterface.OnCancelListener cancelListener, boolean showDialog, List logs) {
        super(connectivityReceiver, activity, cancelListener, showDialog, logs);
    }

}
