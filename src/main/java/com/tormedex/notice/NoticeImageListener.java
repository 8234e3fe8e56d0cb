package com.tormedex.notice;

import android.graphics.Bitmap;
import android.view.View;

import com.tormedex.R;
import com.tormedex.util.ChannelUtil;
import com.iss.image.loader.listener.ImageLoadAdapter;

import java.util.Timer;

/**
 * Once the notice image loads, it fits the image to the dialog and shows it.
 */
class NoticeImageListener extends ImageLoadAdapter {
  final NoticeDialog owner;

  NoticeImageListener(NoticeDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onLoadingComplete(String imageUri, View view,
                                Bitmap loadedImage) {
    try {
      // The target width is the screen width. Any failure is swallowed: the image stays unset
      // but the dialog still shows.
      Bitmap bmp = NoticeDialog.scaleBitmap(loadedImage,
          ChannelUtil.getScreenWidth(owner.activity));
      // The container takes the scaled height so it matches the image.
      owner.imageContainer.getLayoutParams().height = bmp.getHeight();
      owner.noticeImage.setImageBitmap(bmp);
    } catch (Exception e) {
    }
    owner.getWindow().setWindowAnimations(R.style.style_dialog_popup);
    owner.show();
    // Runs NoticeHideTask 30 s (30000 ms) after showing, on a new Timer thread.
    new Timer().schedule(new NoticeHideTask(this), 30000);
  }

}
