package com.tormedex.activity;

import android.app.Activity;

/**
 * Its page is not part of this code: a plain screen that the dialogs open.
 */
public class BookDetailActivity extends Activity {
}
