/*
 * Base for tasks that run in parallel and may show a progress dialog from onPreExecute until
 * onPostExecute. Subclasses must call super in both, or the dialog won't appear or won't close.
 */
package com.tormedex.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * 后台任务：可在执行期间显示进度框，onPostExecute 时关闭
 */
public abstract class BaseAsyncTask extends AsyncTask<Object, Object, Object> {
    protected Activity activity;
    /** 后台出错时的信息，没有出错时为 null */
    protected String exception;
    private final boolean showDialog;
    private final boolean cancelable;
    private DialogInterface.OnCancelListener cancelListener;
    private ProgressDialog progressDialog;

    public BaseAsyncTask(Activity activity, DialogInterface.OnCancelListener cancelListener, boolean showDialog) {
        // Cancelable exactly when a listener is given, so a null listener makes a dialog the user
        // can't cancel.
        this(activity, showDialog, cancelListener != null);
        this.cancelListener = cancelListener;
    }

    public BaseAsyncTask(Activity activity, boolean showDialog, boolean cancelable) {
        this.activity = activity;
        this.showDialog = showDialog;
        this.cancelable = cancelable;
    }

    /**
     * Runs the task on the shared thread pool; doInBackground receives the String[] itself.
     */
    public void executeNew(String... params) {
        // The pooled executor lets tasks run together instead of one at a time on the default
        // serial executor.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) params);
    }

    @Override
    protected void onPreExecute() {
        // No dialog for a finishing activity; progressDialog then stays null and onPostExecute
        // skips the dismiss.
        if (showDialog && !activity.isFinishing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("请稍候…");
            progressDialog.setCancelable(cancelable);
            progressDialog.setOnCancelListener(cancelListener);
            progressDialog.show();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
