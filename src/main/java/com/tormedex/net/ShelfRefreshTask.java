/*
 * Refreshes the shelf from the server. It gathers the stored book ids, asks for their current data
 * and saves it when the status is "0". Then, on the UI thread, it reloads the visible shelf and
 * shows any notice. AppContext.runningTask points at this task from onPreExecute until
 * onPostExecute.
 */
package com.tormedex.net;

import android.app.Activity;
import android.text.TextUtils;

import com.iss.http.error.HttpRequestException;
import com.tormedex.AppContext;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.ShelfNotificationBean;
import com.tormedex.bean.ShelfNotificationBean.ShelfNotification;
import com.tormedex.fragment.HomeShelfFragment;
import com.tormedex.notice.BookNoticeDialog;
import com.tormedex.notice.NoticeDialog;
import com.tormedex.util.BookDbUtils;
import com.tormedex.util.LogUtil;
import com.tormedex.util.SharedPrefs;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架刷新：取书架书籍的最新数据并保存，刷新书架，显示随之而来的公告
 */
public class ShelfRefreshTask extends BaseAsyncTask {

    public ShelfRefreshTask(Activity activity, boolean showDialog, boolean cancelable) {
        super(activity, showDialog, cancelable);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        AppContext.runningTask = this;
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            // Ids are joined with commas, e.g. ids a and b give "a,b"; an empty shelf sends the
            // empty string.
            List<String> ids = new ArrayList<String>();
            for (BookInfo book : BookDbUtils.getShelfBooks(activity, "0")) {
                ids.add(book.bookid);
            }
            ShelfNotificationBean result = BookRequester.getInstance(activity).requestShelfBooks(TextUtils.join(",", ids));
            if ("0".equals(result.getPublicBean().getStatus())) {
                BookDbUtils.updateShelfBooks(activity, result.books);
            }
            // Returned even with a non-zero status; onPostExecute filters it.
            return result;
        } catch (HttpRequestException e) {
            exception = e.getMessage();
            LogUtil.logException(e);
        } catch (JSONException e) {
            exception = e.getMessage();
            LogUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Cleared before any early return below.
        AppContext.runningTask = null;
        super.onPostExecute(result);
        ShelfNotificationBean shelf = (ShelfNotificationBean) result;
        // null means a network or parse failure, recorded in exception; neither that nor a non-"0"
        // status touches the shelf or shows a notice.
        if (shelf == null || !"0".equals(shelf.getPublicBean().getStatus())) {
            return;
        }
        if (HomeShelfFragment.mInstance != null) {
            // Only a shelf on screen is reloaded, using the user's saved sort.
            HomeShelfFragment.mInstance.loadData(SharedPrefs.getInstance(activity).getStringOr("books_sort", "0"));
        }
        ShelfNotification notice = shelf.notification;
        if (notice != null) {
            // Type "1" gets the book-specific dialog; "2", "3", empty or unknown types all use
            // NoticeDialog.
            if ("1".equals(notice.getNoticeType())) {
                new BookNoticeDialog(activity).bindNotification(notice);
            } else {
                new NoticeDialog(activity).bindNotification(notice);
            }
        }
    }
}
