/*
 * Shows the shelf screen and listens for connectivity and "is.book.init" broadcasts while alive.
 * On a fresh start it also runs a shelf refresh and an update check in parallel.
 */
package com.tormedex.activity;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.tormedex.R;
import com.tormedex.broadcast.ConnectivityReceiver;
import com.tormedex.fragment.HomeShelfFragment;
import com.tormedex.net.ShelfRefreshTask;
import com.tormedex.notice.FreeBookDialog;

/**
 * 主页：书架
 */
public class MainActivity extends Activity {
    private final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    /**
     * Not saved in the instance state, so recreating the activity re-arms the free-book prompt.
     */
    private boolean freeBookShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The receiver casts its context to Activity, so the activity registers it.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction("is.book.init");
        registerReceiver(connectivityReceiver, filter);
        // Only on a fresh start: after recreation the fragment manager restores HomeShelfFragment
        // itself, so adding it again would stack a second copy, and the network tasks are skipped
        // as well.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.main_container, new HomeShelfFragment()).commit();
            new ShelfRefreshTask(this, false, false).executeNew();
            new UpdateCheckTask(this).executeNew();
        }
    }

    /**
     * 第一次返回时提示还有免费书籍，再次返回才退出
     */
    @Override
    public void onBackPressed() {
        if (freeBookShown) {
            super.onBackPressed();
        } else {
            freeBookShown = true;
            new FreeBookDialog(this).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate; a receiver left registered would leak this
        // activity.
        unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }
}
