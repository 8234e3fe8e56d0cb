package com.tormedex.scan;

import android.app.Activity;

/**
 * Its page is not part of this code: a plain screen that ScanLauncher opens.
 */
public class ScanActivity extends Activity {
}
