/*
 * Click handler shared by notice dialogs; cancel, unlike dismiss, also runs the dialog's
 * OnCancelListener before closing it.
 */
package com.tormedex.notice;

import android.app.Dialog;
import android.view.View;

/**
 * A tap on the dialog's outer view (R.id.diaog) cancels the dialog.
 */
class NoticeCancelListener implements View.OnClickListener {
  final Dialog owner;

  NoticeCancelListener(Dialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.cancel();
  }

}
