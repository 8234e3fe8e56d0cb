/*
 * Turns the API client's raw answers into beans. Each request method passes the answer text
 * through parse, which fills the shared status and returns the root object, then reads its "pri"
 * part into the bean. Methods differ on whether "pri" is optional: a missing one either leaves
 * fields null or throws JSONException. Network failures come from ApiClient as
 * HttpRequestException and pass straight to the caller.
 */
package com.tormedex.net;

import android.content.Context;

import com.iss.http.error.HttpRequestException;
import com.tormedex.bean.BaseResBean;
import com.tormedex.bean.BookAddBeanInfo;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.bean.PublicBean;
import com.tormedex.bean.ShelfNotificationBean;
import com.tormedex.bean.ShelfNotificationBean.ShelfNotification;
import com.tormedex.bean.UploadLogResBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 调用接口并解析应答 {"pub":{"status":…},"pri":…}
 */
public class BookRequester {
    private static BookRequester instance;
    private final Context context;
    private final ApiClient client;

    private BookRequester(Context context) {
        this.context = context;
        this.client = new ApiClient(context);
    }

    public static synchronized BookRequester getInstance(Context ctx) {
        Context app = ctx.getApplicationContext();
        // Tied to the application context: a different one rebuilds the requester and its client;
        // otherwise the single instance is reused.
        if (instance == null || instance.context != app) {
            instance = new BookRequester(app);
        }
        return instance;
    }

    /**
     * An answer that isn't JSON, or lacks "pub" (no request was made: ""), throws JSONException.
     */
    private static JSONObject parse(String text, BaseResBean bean) throws JSONException {
        JSONObject root = new JSONObject(text);
        // getJSONObject and getString throw when "pub" or its "status" is missing, so every bean
        // that is returned has a non-null publicBean.
        bean.publicBean = new PublicBean(root.getJSONObject("pub").getString("status"));
        return root;
    }

    /**
     * logs goes to the client unchanged; only the status is read back.
     */
    public UploadLogResBean uploadLogs(List logs) throws HttpRequestException, JSONException {
        UploadLogResBean bean = new UploadLogResBean();
        parse(client.uploadSysLogs(logs), bean);
        return bean;
    }

    public BookAddBeanInfo requestAddBooks() throws HttpRequestException, JSONException {
        BookAddBeanInfo bean = new BookAddBeanInfo();
        JSONObject root = parse(client.fetchDefaultList(), bean);
        // Optional here: without "pri" the list stays null, but a "pri" that lacks "books" throws.
        if (root.has("pri")) {
            bean.addBookBeans = toBooks(root.getJSONObject("pri").getJSONArray("books"));
        }
        return bean;
    }

    public BookInfoResBeanInfo requestBookInfo(String bookId, int defbook) throws HttpRequestException, JSONException {
        BookInfoResBeanInfo bean = new BookInfoResBeanInfo();
        JSONObject root = parse(client.fetchBookDefault(bookId, defbook), bean);
        if (root.has("pri")) {
            bean.bookInfoBean = toBook(root.getJSONObject("pri"));
        }
        return bean;
    }

    /**
     * 书架书籍的最新数据（call 170），及随之而来的公告
     */
    public ShelfNotificationBean requestShelfBooks(String bookIds) throws HttpRequestException, JSONException {
        ShelfNotificationBean bean = new ShelfNotificationBean();
        // Required: an answer without "pri", even one with an error status, throws JSONException
        // instead of returning the status.
        JSONObject pri = parse(client.fetchBooksByIds(bookIds), bean).getJSONObject("pri");
        bean.books = toBooks(pri.getJSONArray("books"));
        // optJSONObject gives null for a missing or non-object "notice", which leaves notification
        // null.
        JSONObject notice = pri.optJSONObject("notice");
        if (notice != null) {
            ShelfNotification n = new ShelfNotification();
            n.imageUrl = notice.optString("imageUrl");
            n.strTitle = notice.optString("strTitle");
            n.url = notice.optString("url");
            n.strId = notice.optString("strId");
            n.noticeType = notice.optString("noticeType");
            bean.notification = n;
        }
        return bean;
    }

    /**
     * 启动配置（call 102）：有新版本时为安装包地址，否则为 ""
     */
    public String requestUpdateUrl() throws HttpRequestException, JSONException {
        // The status is parsed but not checked; "pri" must exist, and a missing "updateUrl" gives
        // the empty string.
        return parse(client.fetchStartupConfig(), new BaseResBean()).getJSONObject("pri").optString("updateUrl");
    }

    private static List<BookInfo> toBooks(JSONArray array) throws JSONException {
        List<BookInfo> books = new ArrayList<BookInfo>();
        for (int i = 0; i < array.length(); i++) {
            // One bad element aborts the whole list with JSONException.
            books.add(toBook(array.getJSONObject(i)));
        }
        return books;
    }

    private static BookInfo toBook(JSONObject o) throws JSONException {
        BookInfo book = new BookInfo();
        // "bookId" is required and throws when absent; the other text fields become "" and
        // updateTime becomes 0 when missing.
        book.bookid = o.getString("bookId");
        book.bookname = o.optString("bookName");
        book.author = o.optString("author");
        book.coverWap = o.optString("coverWap");
        book.lastChapter = o.optString("lastChapter");
        book.introduction = o.optString("introduction");
        book.updateTime = o.optLong("updateTime");
        return book;
    }
}
