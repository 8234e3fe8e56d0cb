/*
 * Whenever the book notice dialog is dismissed, by any path, this moves the notice's next allowed
 * display time one day ahead, and bindNotification skips the notice until then.
 */
package com.tormedex.notice;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.tormedex.util.SharedPrefs;

class BookNoticeDismissListener implements DialogInterface.OnDismissListener {
  final BookNoticeDialog owner;

  BookNoticeDismissListener(BookNoticeDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    if (owner.notice != null && !TextUtils.isEmpty(owner.notice.getImageUrl())) {
      // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an int.
      SharedPrefs.getInstance(owner.activity)
          .putLong(owner.notice.getImageUrl() + "nexttime", System.currentTimeMillis() + 24 * 60 * 60 * 1000);
    }
  }

}
