/*
 * Shows a one-book notice popup with an image, a title and text, limited to once a day until the
 * user closes it for good. bindNotification decides whether to fetch the image, and
 * BookNoticeImageListener fills the views and shows the dialog once the image arrives. Preferences
 * keyed by the image URL hold the state: a boolean set when the user closes, cancels or opens the
 * book, and a URL+"nexttime" timestamp that BookNoticeDismissListener moves one day ahead on each
 * dismissal.
 */
package com.tormedex.notice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormedex.R;
import com.tormedex.activity.BookDetailActivity;
import com.tormedex.bean.ShelfNotificationBean.ShelfNotification;
import com.tormedex.util.SharedPrefs;
import com.iss.dialog.BaseDialog;
import com.iss.image.loader.DisplayConfig;
import com.iss.image.loader.DisplayConfigBuilder;
import com.iss.image.loader.ImageLoadManager;
import com.iss.image.loader.assist.ScaleMode;

/**
 * 书籍通知的弹窗
 *
 */
public class BookNoticeDialog extends BaseDialog implements
    View.OnClickListener {
  ShelfNotification notice;

  Activity activity;

  private ImageLoadManager imageLoader;

  private DisplayConfig displayOptions;

  private ImageView closeButton;

  private Button cancelButton;

  private Button openButton;

  ImageView noticeImage;

  TextView titleView;

  TextView contentView;

  /**
   * 构造方法
   *
   * @param activity 上下文
   */
  public BookNoticeDialog(Activity activity) {
    super(activity, R.style.style_dialog_transparent_plain);
    this.activity = activity;
    setContentView(R.layout.dialog_book_notice_image);
    setProperty(1, 1);
    imageLoader = ImageLoadManager.getInstance();
    // Images are cached in memory and on disk, scaled exactly, decoded as RGB_565 and oriented by
    // their EXIF data.
    displayOptions = new DisplayConfigBuilder().cacheInMemory(true).cacheOnDisk(true)
        .scaleMode(ScaleMode.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true)
        .build();
  }

  /**
   * Nothing loads for a null notice, an empty image URL or a notice already marked viewed. Nothing
   * loads either while the current time is not yet past the stored nexttime; a missing nexttime
   * reads as 0, so a new notice passes that test.
   */
  public void bindNotification(ShelfNotification notice) {
    //是否查看过公告
    boolean hasView =
        notice != null && !TextUtils.isEmpty(notice.getImageUrl()) ?
            SharedPrefs.getInstance(activity).getBoolean(notice.getImageUrl()) :
            false;
    this.notice = notice;
    if (!hasView && notice != null && !TextUtils.isEmpty(notice.getImageUrl())) {
      Long nowTime = System.currentTimeMillis();
      Long lastTime =
          SharedPrefs.getInstance(activity).getLong(notice.getImageUrl()
              + "nexttime", 0L);
      if (nowTime > lastTime) {
        imageLoader.loadImage(notice.getImageUrl(), displayOptions,
            new BookNoticeImageListener(this));
      }
    }
  }

  @Override
  protected void initData() {
    // Both back and a tap outside cancel this dialog, and any dismissal starts the one-day wait.
    setCancelable(true);
    setCanceledOnTouchOutside(true);
  }

  @Override
  protected void initView() {
    noticeImage = (ImageView) findViewById(R.id.imageview_book_notification_image);
    closeButton = (ImageView) findViewById(R.id.imageview_dialog_notification_close);
    cancelButton = (Button) findViewById(R.id.button_book_notification_cancel);
    titleView = (TextView) findViewById(R.id.textview_book_notice_title);
    contentView = (TextView) findViewById(R.id.textview_book_notice_content_text);
    openButton = (Button) findViewById(R.id.button_book_notification_open);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.imageview_dialog_notification_close:
      // Both close controls mark the notice viewed before dismissing, so bindNotification never
      // loads it again.
      case R.id.button_book_notification_cancel:
        if (notice != null && !TextUtils.isEmpty(notice.getImageUrl())) {
          SharedPrefs.getInstance(activity).putBoolean(notice.getImageUrl(), true);
        }
        this.dismiss();
        break;
      case R.id.button_book_notification_open:
        // Requires a bound notice; the book id passed to the detail screen is its strId.
        String bookId = notice.getStrId();
        Intent intent = new Intent(activity, BookDetailActivity.class);
        intent.putExtra("bookId", bookId);
        activity.startActivity(intent);
        if (notice != null && !TextUtils.isEmpty(notice.getImageUrl())) {
          SharedPrefs.getInstance(activity).putBoolean(notice.getImageUrl(), true);
        }
        this.dismiss();
        break;
    }
  }

  @Override
  protected void setListener() {
    // These calls use the views found in initView, so initView must have run first.
    closeButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
    openButton.setOnClickListener(this);
    findViewById(R.id.diaog).setOnClickListener(
        new BookNoticeCancelListener(
            this));
    this.setOnDismissListener(new BookNoticeDismissListener(this));
  }

  @Override
  public void show() {
    super.show();

  }

}
