/*
 * TimerTask that closes a dialog after a delay. The Timer's thread can't touch views, so run only
 * posts the check and the dismiss to the activity's UI thread.
 */
package com.tormedex.notice;

import android.app.Activity;
import android.app.Dialog;

import java.util.TimerTask;

/**
 * Runs on a Timer thread and closes the dialog on the UI thread if it is still showing.
 */
class NoticeHideTask extends TimerTask {
  private final Activity activity;
  private final Dialog dialog;

  NoticeHideTask(NoticeImageListener owner) {
    this(owner.owner.activity, owner.owner);
  }

  NoticeHideTask(Activity activity, Dialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void run() {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The user may already have closed it, in which case dismissing again is skipped.
        if (dialog.isShowing()) {
          dialog.dismiss();
        }
      }
    });
  }

}
