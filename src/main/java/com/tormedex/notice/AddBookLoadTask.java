/*
 * Loads the books offered for adding and fills up to nine name labels and nine cover images on the
 * owning AddBookDialog. doInBackground makes the request through BookRequester. onPostExecute
 * hands the result to showAddBooks on the UI thread. showAddBooks appends the books to the owner's
 * bookList and writes into its bookName1 to bookName9 labels and bookCover1 to bookCover9 views,
 * using its coverOptions. The owner's views must exist before the task is started.
 */
package com.tormedex.notice;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.tormedex.R;
import com.tormedex.bean.BookAddBeanInfo;
import com.tormedex.net.BaseAsyncTask;
import com.tormedex.net.BookRequester;
import com.tormedex.util.LogUtil;
import com.iss.http.error.HttpRequestException;
import com.iss.image.loader.ImageLoadManager;
import com.iss.view.common.ToastUtils;

import org.json.JSONException;

class AddBookLoadTask extends BaseAsyncTask {
  /**
   * Dialog that receives the result; the task writes into this dialog's bookList rather than
   * keeping its own list.
   */
  final AddBookDialog owner;

  public AddBookLoadTask(AddBookDialog owner, Activity activity, boolean showDialog, boolean cancelable) {
    super(activity, showDialog, cancelable);
    this.owner = owner;
  }

  /**
   * JSON or HTTP failures are logged and swallowed, so this returns null and showAddBooks then
   * shows the load-failed toast.
   */
  protected BookAddBeanInfo loadAddBooks(Void... params) {
    BookAddBeanInfo addBookBeanInfo = null;
    try {
      addBookBeanInfo =
          BookRequester.getInstance(activity).requestAddBooks();
    } catch (JSONException e) {
      LogUtil.logException(e);
    } catch (HttpRequestException e) {
      LogUtil.logException(e);
    }

    return addBookBeanInfo;
  }

  /**
   * Only a response whose public status is the string "0" fills the dialog. A null response, a
   * missing public bean or an empty status shows the failure toast, while any other non-empty
   * status shows nothing.
   */
  protected void showAddBooks(BookAddBeanInfo info) {
    if (info != null && info.getPublicBean() != null && !TextUtils.isEmpty(info
        .getPublicBean().getStatus())) {
      if ("0".equals(info.getPublicBean().getStatus())) {
        if (info.getAddBookBeans() != null) {
          // New books are appended after whatever the owner's list already holds.
          for (int i = 0; i < info.getAddBookBeans().size(); i++) {
            owner.bookList.add(info.getAddBookBeans().get(i));
          }
          // Each slot is filled only when the list is long enough, so three books fill slots one
          // to three and leave slots four to nine as they were.
          if (owner.bookList.size() > 0) {
            String str = info.getAddBookBeans().get(0).getBookName();
            // A name longer than four characters is cut to its first four plus "...", so a
            // six-character name loses its last two. A name of four characters or fewer is shown
            // whole.
            if (str.length() > 4) {
              owner.bookName1.setText(str.substring(0, 4) + "...");
            } else {
              owner.bookName1.setText(str);
            }
          }
          if (owner.bookList.size() > 1) {
            String str = info.getAddBookBeans().get(1).getBookName();
            if (str.length() > 4) {
              owner.bookName2.setText(str.substring(0, 4) + "...");
            } else {
              owner.bookName2.setText(str);
            }
          }
          if (owner.bookList.size() > 2) {
            String str = info.getAddBookBeans().get(2).getBookName();
            if (str.length() > 4) {
              owner.bookName3.setText(str.substring(0, 4) + "...");
            } else {
              owner.bookName3.setText(str);
            }
          }
          if (owner.bookList.size() > 3) {
            String str = info.getAddBookBeans().get(3).getBookName();
            if (str.length() > 4) {
              owner.bookName4.setText(str.substring(0, 4) + "...");
            } else {
              owner.bookName4.setText(str);
            }
          }
          if (owner.bookList.size() > 4) {
            String str = info.getAddBookBeans().get(4).getBookName();
            if (str.length() > 4) {
              owner.bookName5.setText(str.substring(0, 4) + "...");
            } else {
              owner.bookName5.setText(str);
            }
          }
          if (owner.bookList.size() > 5) {
            String str = info.getAddBookBeans().get(5).getBookName();
            if (str.length() > 4) {
              owner.bookName6.setText(str.substring(0, 4) + "...");
            } else {
              owner.bookName6.setText(str);
            }
          }
          if (owner.bookList.size() > 6) {
            String str = info.getAddBookBeans().get(6).getBookName();
            if (str.length() > 4) {
              owner.bookName7.setText(str.substring(0, 4) + "...");
            } else {
              owner.bookName7.setText(str);
            }
          }
          if (owner.bookList.size() > 7) {
            String str = info.getAddBookBeans().get(7).getBookName();
            if (str.length() > 4) {
              owner.bookName8.setText(str.substring(0, 4) + "...");
            } else {
              owner.bookName8.setText(str);
            }
          }
          if (owner.bookList.size() > 8) {
            String str = info.getAddBookBeans().get(8).getBookName();
            if (str.length() > 4) {
              owner.bookName9.setText(str.substring(0, 4) + "...");
            } else {
              owner.bookName9.setText(str);
            }
          }
          // Covers are set in a second pass with the same size guards, reading each cover URL from
          // the owner's list. The image loader fetches each cover into its view with the dialog's
          // shared options.
          if (owner.bookList.size() > 0) {
            ImageLoadManager.getInstance().displayImage(owner.bookList.get(0).getCoverWap(), owner.bookCover1,
                owner.coverOptions);
          }
          if (owner.bookList.size() > 1) {
            ImageLoadManager.getInstance().displayImage(owner.bookList.get(1).getCoverWap(), owner.bookCover2,
                owner.coverOptions);
          }
          if (owner.bookList.size() > 2) {
            ImageLoadManager.getInstance().displayImage(owner.bookList.get(2).getCoverWap(), owner.bookCover3,
                owner.coverOptions);
          }
          if (owner.bookList.size() > 3) {
            ImageLoadManager.getInstance().displayImage(owner.bookList.get(3).getCoverWap(), owner.bookCover4,
                owner.coverOptions);
          }
          if (owner.bookList.size() > 4) {
            ImageLoadManager.getInstance().displayImage(owner.bookList.get(4).getCoverWap(), owner.bookCover5,
                owner.coverOptions);
          }
          if (owner.bookList.size() > 5) {
            ImageLoadManager.getInstance().displayImage(owner.bookList.get(5).getCoverWap(), owner.bookCover6,
                owner.coverOptions);
          }
          if (owner.bookList.size() > 6) {
            ImageLoadManager.getInstance().displayImage(owner.bookList.get(6).getCoverWap(), owner.bookCover7,
                owner.coverOptions);
          }
          if (owner.bookList.size() > 7) {
            ImageLoadManager.getInstance().displayImage(owner.bookList.get(7).getCoverWap(), owner.bookCover8,
                owner.coverOptions);
          }
          if (owner.bookList.size() > 8) {
            ImageLoadManager.getInstance().displayImage(owner.bookList.get(8).getCoverWap(), owner.bookCover9,
                owner.coverOptions);
          }
        }
      }
    } else {
      ToastUtils.showToast(activity,
          R.string.add_book_load_failed, Toast.LENGTH_SHORT);
    }
    // Runs on every path, so the base class's post-execute step follows the UI update.
    super.onPostExecute(info);
  }

  @Override
  protected Object doInBackground(Object... params) {
    // The loader takes no params, so whatever array the starter passed is not read.
    return loadAddBooks();
  }

  @Override
  protected void onPostExecute(Object result) {
    // The result is the BookAddBeanInfo, or null, returned by loadAddBooks through doInBackground.
    showAddBooks((BookAddBeanInfo) result);
  }
}
