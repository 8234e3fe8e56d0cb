/*
 * Exercises ApiClient against the local book server from the test base: each test drives one
 * client call, then checks the parsed answer, the form fields the server recorded in
 * server.posted, or the client's own state. The cases are the form layout (a call code plus a json
 * field holding pub and pri), caching of answers in the http_cache table of book.db, gzip answers,
 * the server-time offset and session cookie, and the init_net_pause preference that stops sending.
 * The client is built on the same Robolectric application context the tests edit, so a preference
 * written mid-test is what the client's next call sees.
 */
package com.tormedex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormedex.ServerTestBase;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.bean.LogBeans;
import com.tormedex.util.ServerTimeOffset;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class ApiClientTest extends ServerTestBase {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ApiClient client = new ApiClient(context);

    @Test
    public void postsCommonAndCallParamsWithTheCallCodeAndReturnsTheAnswer() throws Exception {
        // Call 157 on the server returns the catalogue entry for the given id as pri, so the book
        // name comes straight from the server's catalogue data for 2002.
        JSONObject answer = new JSONObject(client.fetchBookDefault("2002", 1));
        assertEquals("雪落", answer.getJSONObject("pri").getString("bookName"));

        // Index 0 assumes the fetch above was the first POST the server received in this test.
        Map<String, String> form = server.posted.get(0);
        // The call code travels as its own form field, beside a json field that the server splits
        // into pub (common device fields) and pri (the call's own parameters).
        assertEquals("157", form.get("call"));
        JSONObject json = new JSONObject(form.get("json"));
        JSONObject pub = json.getJSONObject("pub");
        assertEquals("1.0", pub.getString("apiVersion"));
        assertEquals("1000", pub.getString("channelCode"));
        assertEquals("320x470", pub.getString("screen"));
        assertEquals("svnVer_1", pub.getString("clientAgent"));
        JSONObject pri = json.getJSONObject("pri");
        assertEquals("2002", pri.getString("bookId"));
        // The int argument 1 is expected to arrive as the text "1" in pri.
        assertEquals("1", pri.getString("defbook"));
    }

    @Test
    public void aCachedCallLeavesItsAnswerInTheHttpCacheTableAndNoRequestKeepsIt() throws Exception {
        // The server has no case for 164 and answers with a failure whose pub.msg is "unknown call
        // 164", which is enough to recognise the answer later in the cache.
        String answer = client.fetchCachedCategories();
        assertTrue(answer.contains("unknown call 164"));
        // Pausing the network after the first answer lets the second call show that a blocked
        // request returns empty text and does not overwrite the stored row.
        context.getSharedPreferences("shelf_prefs", Context.MODE_PRIVATE).edit().putBoolean("init_net_pause", true).commit();
        assertEquals("", client.fetchCachedCategories());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("book.db").getPath(), null, 0);
        // The cache row is keyed by the call code, not by a URL, so "164" finds the answer stored
        // by the first call.
        try (Cursor c = db.rawQuery("SELECT response FROM http_cache WHERE url = ?", new String[]{"164"})) {
            assertTrue(c.moveToFirst());
            assertEquals(answer, c.getString(0));
        }
    }

    @Test
    public void aGzipAnswerComesBackDecoded() throws Exception {
        // The server gzips its answers to calls 110 and 139, so a readable answer here proves the
        // client decoded it; the server sums cssTime, jsTime and htmlTime, and 10 + 20 + 30 gives
        // the expected 60 whatever order the three times are sent in.
        JSONObject answer = new JSONObject(client.reportLoadTimes("书城", "1", "10", "20", "30", "main"));
        assertEquals("书城", answer.getJSONObject("pri").getString("bsType"));
        assertEquals(60, answer.getJSONObject("pri").getInt("totalTime"));
    }

    @Test
    public void theDateHeaderSetsTheOffsetAndTheFirstCookieIsKept() throws Exception {
        // The offset is preset far from zero (about 3.4 hours) so the check below can only pass if
        // this one call reset it to within 3000 ms.
        ServerTimeOffset.setOffset(-12345678);
        client.fetchBooksByIds("1001");
        assertTrue(String.valueOf(ServerTimeOffset.getOffset()), Math.abs(ServerTimeOffset.getOffset()) < 3000);
        // The cookie field is private, so reflection is used; the server sends Set-Cookie
        // SESSION=... on any request that arrives without a Cookie header.
        Field cookie = ApiClient.class.getDeclaredField("cookie");
        cookie.setAccessible(true);
        assertTrue(((String) cookie.get(client)).startsWith("SESSION="));
    }

    @Test
    public void nothingIsSentWhileTheNetworkIsPausedOrWithNothingValidToSend() throws Exception {
        // A catalogue entry with only a book id set, and an empty log bean, are expected to be
        // refused by the client before any request is made.
        ArrayList<CatelogInfo> catalogs = new ArrayList<>(Arrays.asList(new CatelogInfo()));
        catalogs.get(0).bookid = "1001";
        assertEquals("", client.fetchCatalogs(catalogs));
        assertEquals("", client.uploadLogs(Arrays.asList(new LogBeans())));

        context.getSharedPreferences("shelf_prefs", Context.MODE_PRIVATE).edit().putBoolean("init_net_pause", true).commit();
        assertEquals("", client.fetchBooksByIds("1001"));
        // Because the pause is only set at the line above, an empty posted list proves that none
        // of the three calls in this test reached the server.
        assertTrue(server.posted.isEmpty());
    }
}
