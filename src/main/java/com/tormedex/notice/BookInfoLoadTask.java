/*
 * Fetches one book's details in the background and, on success, opens the book detail screen and
 * closes the owning AddBookDialog. The base task is built to show a cancelable progress dialog. A
 * failure is passed from the background method to the UI method through the inherited exception
 * field.
 */
package com.tormedex.notice;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.tormedex.R;
import com.tormedex.activity.BookDetailActivity;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.net.BaseAsyncTask;
import com.tormedex.net.BookRequester;
import com.tormedex.util.BookDbUtils;
import com.tormedex.util.LogUtil;
import com.iss.http.error.HttpRequestException;
import com.iss.view.common.ToastUtils;

import org.json.JSONException;

class BookInfoLoadTask extends BaseAsyncTask {
  final AddBookDialog owner;

  public BookInfoLoadTask(AddBookDialog owner, Activity activity) {
    super(activity, true, true);
    this.owner = owner;
  }

  /**
   * params[0] must be the book id. The default-book flag comes from the locally stored record and
   * falls back to 1 when none is stored. Failures store their message in exception and return
   * null.
   */
  protected BookInfoResBeanInfo loadBookInfo(String... params) {
    BookInfoResBeanInfo bookInfoBeanInfo = null;
    try {
      String bookId = params[0];
      BookInfo bookInfo = BookDbUtils.getBookInfo(activity, bookId);
      int isDefautbook = 1;
      if (bookInfo != null)
        isDefautbook = bookInfo.isdefautbook;
      bookInfoBeanInfo =
          BookRequester.getInstance(activity).requestBookInfo(bookId,
              isDefautbook);
    } catch (HttpRequestException e) {
      exception = e.getMessage();
      LogUtil.logException(e);
    } catch (JSONException e) {
      exception = e.getMessage();
      LogUtil.logException(e);
    }

    return bookInfoBeanInfo;
  }

  /**
   * On error the dialog stays open and exception is cleared, so a later run does not see the old
   * message. Without an error the owner is dismissed whatever the status, but the detail screen
   * starts only for status "0" with a book bean present.
   */
  protected void onBookInfoLoaded(BookInfoResBeanInfo bookInfoBeanInfo) {
    if (exception != null) {
      LogUtil.logError("DialogAddBook", exception);
      ToastUtils.showToast(activity,
          R.string.book_info_load_failed, Toast.LENGTH_SHORT);
      exception = null;
      super.onPostExecute(bookInfoBeanInfo);
    } else {
      if (bookInfoBeanInfo != null && bookInfoBeanInfo.getPublicBean() != null
          && !TextUtils.isEmpty(bookInfoBeanInfo.getPublicBean().getStatus())) {
        if ("0".equals(bookInfoBeanInfo.getPublicBean().getStatus())) {
          if (bookInfoBeanInfo.getBookInfoBean() != null) {
            Intent intent = new Intent(activity, BookDetailActivity.class);
            intent.putExtra("bookInfoBean",
                bookInfoBeanInfo.getBookInfoBean());
            activity.startActivity(intent);
          }
        }
      }
      super.onPostExecute(bookInfoBeanInfo);
      owner.dismiss();
    }
  }

  @Override
  protected Object doInBackground(Object... params) {
    // The cast requires the starter to pass a String array whose first element is the book id.
    return loadBookInfo((String[]) params);
  }

  @Override
  protected void onPostExecute(Object result) {
    onBookInfoLoaded((BookInfoResBeanInfo) result);
  }
}
