/*
 * Finishes showing a book notice once its image has loaded: it fills the dialog's image, title and
 * text views, sets the popup animation and shows the dialog.
 */
package com.tormedex.notice;

import android.graphics.Bitmap;
import android.view.View;

import com.tormedex.R;
import com.iss.image.loader.listener.ImageLoadAdapter;

import java.util.Timer;

class BookNoticeImageListener extends ImageLoadAdapter {
  final BookNoticeDialog owner;

  BookNoticeImageListener(BookNoticeDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onLoadingComplete(String imageUri, View view,
                                Bitmap loadedImage) {
    owner.noticeImage.setImageBitmap(loadedImage);
    owner.titleView.setText("" + owner.notice.getStrTitle());
    owner.contentView.setText("" + owner.notice.getUrl());
    owner.getWindow().setWindowAnimations(R.style.style_dialog_popup);
    owner.show();
    // A new Timer runs BookNoticeHideTask on its own thread after 10,000 ms.
    new Timer().schedule(new BookNoticeHideTask(this), 10000);
  }

}
