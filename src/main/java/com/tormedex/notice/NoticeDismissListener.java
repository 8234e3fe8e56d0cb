/*
 * Whenever NoticeDialog is dismissed, by any path, this moves the announcement's next allowed
 * display time to 86,400,000 ms, one day, past now. bindNotification skips the announcement until
 * that time has passed.
 */
package com.tormedex.notice;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.tormedex.util.SharedPrefs;

class NoticeDismissListener implements DialogInterface.OnDismissListener {
  final NoticeDialog owner;

  NoticeDismissListener(NoticeDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    if (owner.notice != null && !TextUtils.isEmpty(owner.notice.getImageUrl())) {
      SharedPrefs.getInstance(owner.activity)
          .putLong(owner.notice.getImageUrl() + "nexttime", System.currentTimeMillis() + 24 * 60 * 60 * 1000);
    }
  }

}
