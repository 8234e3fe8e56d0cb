/*
 * Shows an announcement image popup that can open a topic page or a web detail page when the image
 * is tapped. bindNotification loads the image only for a notice not yet marked viewed and past its
 * URL+"nexttime" time. NoticeImageListener then scales the loaded image with scaleBitmap to a
 * width from ChannelUtil and shows the dialog. NoticeDismissListener moves the next time a day
 * ahead on each dismissal, while closing or tapping the image marks the notice viewed for good.
 */
package com.tormedex.notice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tormedex.R;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.SpecialTopicActivity;
import com.tormedex.bean.ShelfNotificationBean.ShelfNotification;
import com.tormedex.util.SharedPrefs;
import com.iss.dialog.BaseDialog;
import com.iss.image.loader.DisplayConfig;
import com.iss.image.loader.DisplayConfigBuilder;
import com.iss.image.loader.ImageLoadManager;
import com.iss.image.loader.assist.ScaleMode;

/**
 * 公告图片   弹窗
 *
 */
public class NoticeDialog extends BaseDialog implements View.OnClickListener {

  //公告bean
  ShelfNotification notice;
  Activity activity;
  //图片加载器
  private ImageLoadManager imageLoader;
  //显示设置
  private DisplayConfig displayOptions;
  //关闭
  private ImageView closeButton;
  //公告图片
  ImageView noticeImage;
  //图片容器
  RelativeLayout imageContainer;

  /**
   * 构造方法
   *
   * @param activity 上下文
   */
  public NoticeDialog(Activity activity) {
    super(activity, R.style.style_dialog_transparent_plain);
    this.activity = activity;
    setContentView(R.layout.dialog_notice_image);
    setProperty(1, 1);
    imageLoader = ImageLoadManager.getInstance();
    // Decoding uses buildDecodeOptions. Images are then cached in memory and on disk, scaled
    // exactly, kept in RGB_565 and oriented by their EXIF data.
    displayOptions = new DisplayConfigBuilder().cacheInMemory(true).cacheOnDisk(true)
        .decodingOptions(buildDecodeOptions())
        .scaleMode(ScaleMode.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true).build();
  }

  /**
   * Both sides are scaled by the same factor, newWidth / width, so the aspect ratio is kept: a 540
   * x 300 bitmap scaled to 1080 becomes 1080 x 600 with factor 2. The last createBitmap argument
   * turns on filtering.
   */
  public static Bitmap scaleBitmap(Bitmap origin, int newWidth) {
    int height = origin.getHeight();
    int width = origin.getWidth();
    float scaleWidth = (float) newWidth / width;
    Matrix matrix = new Matrix();
    matrix.postScale(scaleWidth, scaleWidth);
    Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    return newBM;
  }

  public BitmapFactory.Options buildDecodeOptions() {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // RGB_565 uses two bytes per pixel and has no alpha channel.
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    options.inPurgeable = true;
    options.inInputShareable = true;
    return options;
  }

  /**
   * 绑定公告数据到页面
   *
   * @param notice
   */
  public void bindNotification(ShelfNotification notice) {
    //是否查看过公告
    boolean hasView =
        notice != null && !TextUtils.isEmpty(notice.getImageUrl()) ?
            SharedPrefs.getInstance(activity).getBoolean(notice.getImageUrl())
            : false;
    this.notice = notice;
    // Loading is skipped for a null notice, an empty image URL or a notice already marked viewed.
    // It is also skipped until the current time is past the stored nexttime; an absent nexttime
    // reads as 0.
    if (!hasView && notice != null && !TextUtils.isEmpty(notice.getImageUrl())) {
      Long nowTime = System.currentTimeMillis();
      Long lastTime =
          SharedPrefs.getInstance(activity).getLong(notice.getImageUrl()
              + "nexttime", 0L);
      if (nowTime > lastTime) {
        imageLoader.loadImage(notice.getImageUrl(), displayOptions,
            new NoticeImageListener(this));
      }
    }
  }

  @Override
  protected void initData() {
    setCancelable(true);
    // Back cancels this dialog, but a tap outside does not.
    setCanceledOnTouchOutside(false);
  }

  @Override
  protected void initView() {
    noticeImage = (ImageView) findViewById(R.id.imageview_notification_image);
    closeButton = (ImageView) findViewById(R.id.imageview_dialog_notification_close);
    imageContainer = (RelativeLayout) findViewById(R.id.relativelayout_image);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.imageview_dialog_notification_close:
        // Closing marks the notice viewed, so bindNotification never loads it again.
        if (notice != null && !TextUtils.isEmpty(notice.getImageUrl())) {
          SharedPrefs.getInstance(activity).putBoolean(notice.getImageUrl(), true);
        }
        this.dismiss();
        break;
      // The image tap opens a target chosen by noticeType. Type "2" opens the topic page with the
      // notice's id and title. Type "3" opens the detail page with its URL and title, but only
      // when the URL is non-empty. Any other or empty type opens nothing. In each case the notice
      // is then marked viewed and the dialog dismissed.
      case R.id.imageview_notification_image:
        String urlType = "";
        if (notice != null && !TextUtils.isEmpty(notice.getNoticeType())) {
          urlType = notice.getNoticeType();
        }
        if (!TextUtils.isEmpty(urlType)) {
          if (urlType.equals("2")) {  //跳转专题页
            String title = notice.getStrTitle();
            String id = notice.getStrId();
            Intent intent = new Intent(activity, SpecialTopicActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("title", title);
            activity.startActivity(intent);
          } else if (urlType.equals("3")) {
            if (!TextUtils.isEmpty(notice.getUrl())) {
              String url = notice.getUrl();
              String notiTitle = notice.getStrTitle();
              Intent intent = new Intent(activity, CenterDetailActivity.class);
              intent.putExtra("url", url);
              intent.putExtra("notiTitle", notiTitle);
              activity.startActivity(intent);
            }
          }
        }
        if (notice != null && !TextUtils.isEmpty(notice.getImageUrl())) {
          SharedPrefs.getInstance(activity).putBoolean(notice.getImageUrl(), true);
        }
        this.dismiss();
        break;
    }
  }

  @Override
  protected void setListener() {
    // These calls use the views found in initView, so initView must run before this.
    closeButton.setOnClickListener(this);
    noticeImage.setOnClickListener(this);
    findViewById(R.id.diaog).setOnClickListener(new NoticeCancelListener(this));
    this.setOnDismissListener(new NoticeDismissListener(this));
  }

  @Override
  public void show() {
    super.show();

  }

}
