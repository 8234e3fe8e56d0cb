/*
 * Handles three kinds of broadcast: the custom "is.book.init" action reloads the home shelf using
 * the saved sort order, Wi-Fi network-state changes can refresh the shelf and upload stored system
 * logs, and any other action refreshes the shelf when mobile data is up. Every refresh goes
 * through startShelfRefresh. That method depends on the static HomeShelfFragment.mInstance having
 * an activity and on AppContext.runningTask being null. Because the Wi-Fi check is separate, an
 * "is.book.init" broadcast also reaches the mobile-data branch at the end.
 */
package com.tormedex.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.tormedex.AppContext;
import com.tormedex.fragment.HomeShelfFragment;
import com.tormedex.net.ShelfRefreshTask;
import com.tormedex.util.LogUtil;
import com.tormedex.util.SharedPrefs;
import com.tormedex.util.SysLogProvider;

import java.util.List;

/**
 *
 * 监听网络改变的广播
 *
 */

public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("is.book.init")) {
            if(HomeShelfFragment.mInstance != null) {
                // The sort key comes from the "books_sort" preference, and "0" is used when it has
                // never been saved.
                String sortby = SharedPrefs.getInstance(context).getStringOr("books_sort", "0");
                HomeShelfFragment.mInstance.loadData(sortby);
            }
        }

        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            Parcelable parcelableExtra = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                NetworkInfo.State state = networkInfo.getState();
                switch (state) {
                    case CONNECTED:
                        startShelfRefresh();

                        // Logs are uploaded only on a Wi-Fi CONNECTED event, and only when the
                        // store actually holds entries.
                        List sysLogs = SysLogProvider.querySysLogs(context);
                        if(sysLogs != null && sysLogs.size()>0) {
                            // The receiver context is cast to Activity for the upload task, which
                            // runs with no cancel listener and no progress dialog.
                            new ConnectivityUploadTask(this, (Activity)context, null, false, sysLogs)
                                    .executeNew("");
                        }

                        LogUtil.debug("htp", "CONNECTED");
                        break;
                    case CONNECTING:
                        LogUtil.debug("htp", "CONNECTING");
                        break;
                    case DISCONNECTED:
                        // Wi-Fi going down still refreshes the shelf if mobile data is connected
                        // or connecting.
                        if (isNetworkConnected(context)) {
                            startShelfRefresh();
                        }
                        LogUtil.debug("htp", "DISCONNECTED");
                        break;
                    case DISCONNECTING:
                        LogUtil.debug("htp", "DISCONNECTING");
                        break;
                    case SUSPENDED:
                        LogUtil.debug("htp", "SUSPENDED");
                        break;
                    case UNKNOWN:
                        if (isNetworkConnected(context)) {
                            startShelfRefresh();
                        }
                        LogUtil.debug("htp", "UNKNOWN");
                        break;
                    default:
                        break;
                }
            }
        } else if (isNetworkConnected(context)) {
            LogUtil.debug("htp", "3GNet");
            startShelfRefresh();
        }
    }

    //开启书架刷新
    private void startShelfRefresh() {
        // A new refresh starts only when the shelf fragment and its activity exist and
        // AppContext.runningTask holds no task, so refreshes do not overlap.
        if(HomeShelfFragment.mInstance != null && HomeShelfFragment.mInstance.activity != null && AppContext.runningTask == null) {
                new ShelfRefreshTask(HomeShelfFragment.mInstance.activity, false, false).executeNew(null, null, null);
        }
    }

    /**
     * Only the mobile network type is checked. CONNECTING counts as connected, and a device with
     * no mobile network info yields false.
     */
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mMobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if(mMobileNetworkInfo != null) {
            NetworkInfo.State state = mMobileNetworkInfo.getState();
            if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                return true;
            }
        }
        return false;
    }
}
