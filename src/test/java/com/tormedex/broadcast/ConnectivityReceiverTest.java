/*
 * Delivers Wi-Fi, connectivity and book-init broadcasts to MainActivity's receivers through
 * ServerTestBase.broadcast, then waits for the stub server, the database and the shelf to change.
 * It checks four things: stored logs upload and are deleted on Wi-Fi; refused logs stay; book-init
 * reloads in the saved sort; and repeated connectivity broadcasts start no overlapping refresh.
 */
package com.tormedex.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.tormedex.AppContext;
import com.tormedex.ServerTestBase;
import com.tormedex.activity.MainActivity;
import com.tormedex.bean.SysLogBean;
import com.tormedex.util.SysLogProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.List;

public class ConnectivityReceiverTest extends ServerTestBase {

    private static void storeLogs(Context context, String... msgs) {
        // Opens the app's book.db read-write (flags 0) and inserts rows directly, so they exist
        // before any upload is triggered.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("book.db").getPath(), null, 0);
        for (String msg : msgs) {
            SysLogBean log = new SysLogBean();
            log.tag = "net";
            log.msg = msg;
            log.time = "2026-12-16 08:00:00";
            db.insert("sys_log", null, log.beanToValues());
        }
        db.close();
    }

    private static void wifiConnected(MainActivity activity) {
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // ShadowNetworkInfo builds a connected, available Wi-Fi NetworkInfo, the extra that a real
        // Wi-Fi state change carries.
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        broadcast(activity, intent);
    }

    private static List<String> shelf(MainActivity activity) {
        return texts(activity.findViewById(com.tormedex.R.id.listview_shelf_books));
    }

    @Test
    public void wifiConnectedRefreshesTheShelfAndUploadsTheStoredLogs() throws Exception {
        MainActivity activity = launch();
        storeLogs(activity, "first", "second");
        // Changing the stub's chapter after launch shows that the shelf is fetched again, not just
        // redrawn.
        server.books.get("1002").put("lastChapter", "第32章 新航线");
        wifiConnected(activity);
        waitFor(() -> server.logs.size() == 2 && SysLogProvider.querySysLogs(activity).isEmpty()
                && shelf(activity).contains("第32章 新航线"));
        // The server received the stored rows in their _id order.
        assertEquals("second", server.logs.get(1).getString("msg"));
    }

    @Test
    public void logsStayWhenTheServerRefusesThem() throws Exception {
        MainActivity activity = launch();
        // With an empty message among the rows, the stub refuses the logs.
        storeLogs(activity, "first", "");
        wifiConnected(activity);
        waitFor(() -> server.posted.stream().anyMatch(f -> "130".equals(f.get("call"))) && AppContext.runningTask == null);
        // Once the call-130 request is seen, the sleep and a single idle let late response
        // handling run. Both rows remaining shows that nothing is deleted without acceptance.
        Thread.sleep(300);
        waitFor(() -> true);
        assertTrue(server.logs.isEmpty());
        assertEquals(2, SysLogProvider.querySysLogs(activity).size());
    }

    @Test
    public void bookInitReloadsTheShelfInTheSavedSort() throws Exception {
        MainActivity activity = launch();
        assertEquals(Arrays.asList("山河旧梦", "第15章 故人", "青灯夜话", "第9章 夜雨", "星海拾遗", "第31章 远航"), shelf(activity));
        // commit writes synchronously, so the value is stored before the broadcast reloads the
        // shelf. Under books_sort 1, the second and third books swap places.
        activity.getSharedPreferences("shelf_prefs", Context.MODE_PRIVATE).edit().putString("books_sort", "1").commit();
        broadcast(activity, new Intent("is.book.init"));
        waitFor(() -> true);
        assertEquals(Arrays.asList("山河旧梦", "第15章 故人", "星海拾遗", "第31章 远航", "青灯夜话", "第9章 夜雨"), shelf(activity));
    }

    @Test
    public void noSecondRefreshStartsWhileOneRuns() throws Exception {
        MainActivity activity = launch();
        broadcast(activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        broadcast(activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> true);
        waitFor(() -> AppContext.runningTask == null);
        // Two call-170 posts, not three: the launch's refresh and the first broadcast's. The
        // second broadcast arrives while that refresh is still running.
        assertEquals(2, server.posted.stream().filter(f -> "170".equals(f.get("call"))).count());
    }
}
