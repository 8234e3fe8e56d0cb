/*
 * Shows a prompt pointing users to free books, with a choice to search the free-book list or to
 * open the scanner. The open button and its container both start the search activity for all free
 * books, and the scan button launches the scanner. Each choice logs its own statistics event and
 * then dismisses the dialog.
 */
package com.tormedex.notice;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormedex.R;
import com.tormedex.activity.BookstoreEveryOneSearchActivity;
import com.tormedex.util.PageStatistics;
import com.iss.dialog.BaseDialog;

/**
 * 免费书籍提示的弹窗
 *
 */
public class FreeBookDialog extends BaseDialog implements
    View.OnClickListener {
  private Activity activity;

  private ImageView closeButton;

  private Button searchButton;

  private Button scanButton;

  private TextView messageView;

  private RelativeLayout container;

  /**
   * 构造方法
   *
   * @param activity 上下文
   */
  public FreeBookDialog(Activity activity) {
    super(activity, R.style.style_dialog_transparent_plain);
    this.activity = activity;
    setContentView(R.layout.dialog_freebook_notice);
    setProperty(1, 1);
  }

  @Override
  protected void initData() {
    setCancelable(true);
    // Back cancels this dialog, but a tap outside does not.
    setCanceledOnTouchOutside(false);
    // messageView comes from initView, which must have run before this.
    messageView.setVisibility(View.VISIBLE);
    //突出显示“免费”二字
    SpannableString ss = new SpannableString(messageView.getText().toString());
    // An opaque red colour, then 1.5 times the normal text size.
    ss.setSpan(new ForegroundColorSpan(0xfff82828), (
            "客官请留步,这里还有").length(),
        ("客官请留步,这里还有免费").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    ss.setSpan(new RelativeSizeSpan(1.5f), ("客官请留步,这里还有").length(),
        ("客官请留步,这里还有免费").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    messageView.setText(ss);
  }

  @Override
  protected void initView() {
    closeButton = (ImageView) findViewById(R.id.imageview_dialog_notification_close);
    searchButton = (Button) findViewById(R.id.button_book_notification_open);
    scanButton = (Button) findViewById(R.id.button_goto_scan);
    messageView = (TextView) findViewById(R.id.text_freeBook_notice);
    container = (RelativeLayout) findViewById(R.id.rel_search_free_book);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.imageview_dialog_notification_close:
        this.dismiss();
        break;
      case R.id.button_goto_scan:
        // Event q1011 is logged for the scan path and q1010 for the search path, each before the
        // new screen starts.
        PageStatistics.onEvent(activity,"q1011");
        com.tormedex.scan.ScanLauncher.launch(activity);
        this.dismiss();

        break;
      case R.id.button_book_notification_open:
      case R.id.rel_search_free_book:
        PageStatistics.onEvent(activity,"q1010");
        Intent intent = new Intent(activity, BookstoreEveryOneSearchActivity.class);
        intent.putExtra("type", "1");  //搜索全部免费书籍（type =1）
        intent.putExtra("title", "免费书籍列表");
        activity.startActivity(intent);
        this.dismiss();

        break;
    }
  }

  @Override
  protected void setListener() {
    closeButton.setOnClickListener(this);
    searchButton.setOnClickListener(this);
    scanButton.setOnClickListener(this);
    container.setOnClickListener(this);
    findViewById(R.id.diaog).setOnClickListener(
        new FreeBookCancelListener(
            this));

  }

  @Override
  public void show() {
    // The animation is set before super.show() so it applies to this appearance.
    getWindow().setWindowAnimations(R.style.style_dialog_popup_top);
    super.show();

  }

}
