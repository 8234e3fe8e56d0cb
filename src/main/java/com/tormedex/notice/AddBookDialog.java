/*
 * Dialog offering nine recommended books as cover and name slots. The constructor builds the cover
 * display options, sets the layout and at once starts AddBookLoadTask. The initView, initData and
 * setListener overrides find the slots, make the dialog cancelable by back or by an outside tap,
 * and attach the click handler. A tap maps the cover's slot position to the same position in
 * bookList and starts BookInfoLoadTask with that book's id.
 */
package com.tormedex.notice;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormedex.R;
import com.tormedex.bean.BookInfo;
import com.iss.dialog.BaseDialog;
import com.iss.image.loader.DisplayConfig;
import com.iss.image.loader.DisplayConfigBuilder;
import com.iss.image.loader.assist.ScaleMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 添加书籍的弹窗：九本推荐书，点击一本打开其详情
 */
public class AddBookDialog extends BaseDialog implements View.OnClickListener {
  private Activity activity;

  /**
   * Starts empty, so every tap is ignored until entries are added; entry i belongs to cover slot
   * i.
   */
  List<BookInfo> bookList = new ArrayList<BookInfo>();

  DisplayConfig coverOptions;

  /**
   * Package-private, so other classes in this package can reach the slots.
   */
  TextView bookName1, bookName2, bookName3, bookName4, bookName5, bookName6, bookName7,
      bookName8, bookName9;

  ImageView bookCover1, bookCover2, bookCover3, bookCover4, bookCover5, bookCover6, bookCover7,
      bookCover8, bookCover9;

  private List<ImageView> covers;

  public AddBookDialog(Activity activity) {
    super(activity, R.style.style_dialog_transparent_plain);
    this.activity = activity;
    // Covers are cached in memory and on disk, scaled exactly, and decoded as RGB_565, which uses
    // half the memory of ARGB_8888 but has no alpha.
    coverOptions = new DisplayConfigBuilder().cacheInMemory(true).cacheOnDisk(true)
        .scaleMode(ScaleMode.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    setContentView(R.layout.dialog_add_book);
    setProperty(1, 1);
    new AddBookLoadTask(this, activity, false, false).executeNew();
  }

  @Override
  protected void initView() {
    bookName1 = (TextView) findViewById(R.id.textview_add_book_name1);
    bookName2 = (TextView) findViewById(R.id.textview_add_book_name2);
    bookName3 = (TextView) findViewById(R.id.textview_add_book_name3);
    bookName4 = (TextView) findViewById(R.id.textview_add_book_name4);
    bookName5 = (TextView) findViewById(R.id.textview_add_book_name5);
    bookName6 = (TextView) findViewById(R.id.textview_add_book_name6);
    bookName7 = (TextView) findViewById(R.id.textview_add_book_name7);
    bookName8 = (TextView) findViewById(R.id.textview_add_book_name8);
    bookName9 = (TextView) findViewById(R.id.textview_add_book_name9);
    bookCover1 = (ImageView) findViewById(R.id.imageview_add_book_cover1);
    bookCover2 = (ImageView) findViewById(R.id.imageview_add_book_cover2);
    bookCover3 = (ImageView) findViewById(R.id.imageview_add_book_cover3);
    bookCover4 = (ImageView) findViewById(R.id.imageview_add_book_cover4);
    bookCover5 = (ImageView) findViewById(R.id.imageview_add_book_cover5);
    bookCover6 = (ImageView) findViewById(R.id.imageview_add_book_cover6);
    bookCover7 = (ImageView) findViewById(R.id.imageview_add_book_cover7);
    bookCover8 = (ImageView) findViewById(R.id.imageview_add_book_cover8);
    bookCover9 = (ImageView) findViewById(R.id.imageview_add_book_cover9);
    // The list order fixes the slot numbers, from cover1 at index 0 to cover9 at index 8.
    // setListener and onClick both rely on it, so covers must be built before setListener runs.
    covers = Arrays.asList(bookCover1, bookCover2, bookCover3, bookCover4, bookCover5,
        bookCover6, bookCover7, bookCover8, bookCover9);
  }

  @Override
  protected void initData() {
    setCancelable(true);
    setCanceledOnTouchOutside(true);
  }

  @Override
  protected void setListener() {
    for (ImageView cover : covers) {
      cover.setOnClickListener(this);
    }
  }

  /**
   * A tap on a filled slot loads that book's details; an empty slot does nothing.
   */
  @Override
  public void onClick(View v) {
    // indexOf compares views by identity, e.g. the third cover gives 2 and opens bookList entry 2
    // when the list holds at least three books.
    int index = covers.indexOf(v);
    if (index >= 0 && index < bookList.size()) {
      new BookInfoLoadTask(this, activity).executeNew(bookList.get(index).bookid);
    }
  }

}
