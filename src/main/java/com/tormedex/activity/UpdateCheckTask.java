/*
 * Asks the server for an update URL off the UI thread and, when one comes back, starts downloading
 * it, passing the app icon and name for display.
 */
package com.tormedex.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.iss.http.error.HttpRequestException;
import com.tormedex.R;
import com.tormedex.download.UpdateDownloader;
import com.tormedex.net.BaseAsyncTask;
import com.tormedex.net.BookRequester;
import com.tormedex.util.LogUtil;

import org.json.JSONException;

/**
 * 启动时检查更新，有新版本时下载安装包
 */
class UpdateCheckTask extends BaseAsyncTask {

    UpdateCheckTask(Activity activity) {
        super(activity, false, false);
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            return BookRequester.getInstance(activity).requestUpdateUrl();
        } catch (HttpRequestException e) {
            LogUtil.logException(e);
        } catch (JSONException e) {
            LogUtil.logException(e);
        }
        // Network and parse failures are only logged; the null result then means no download.
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        String url = (String) result;
        // Covers both the null from a failure and the empty string the requester returns when
        // there is no update.
        if (!TextUtils.isEmpty(url)) {
            new UpdateDownloader(activity, url, R.drawable.ic_launcher, activity.getString(R.string.app_name))
                    .startDownload();
        }
    }
}
