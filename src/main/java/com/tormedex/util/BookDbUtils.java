/*
 * Owns the app's SQLite database: shelf_book for shelf books, http_cache for saved answers per
 * URL, and sys_log for local log lines. Every method goes through open, which keeps one helper per
 * application context. The first getWritableDatabase creates the tables and seeds the shelf with
 * the bundled default books. Shelf rows map to BookInfo through toBook, and updateShelfBooks only
 * changes rows that already exist.
 */
package com.tormedex.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormedex.R;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.HttpCacheInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用数据库：书架、接口缓存、系统日志
 */
public class BookDbUtils {
    static final String TABLE_BOOK = "shelf_book";
    static final String TABLE_HTTP_CACHE = "http_cache";
    static final String TABLE_SYS_LOG = "sys_log";

    private static DbHelper helper;

    static synchronized SQLiteDatabase open(Context ctx) {
        Context app = ctx.getApplicationContext();
        // A different application context replaces the helper; the file, book.db, stays the same.
        if (helper == null || helper.context != app) {
            helper = new DbHelper(app);
        }
        // Opens or creates the file; on first creation onCreate runs inside this call, so it can
        // throw when the default books can't be read.
        return helper.getWritableDatabase();
    }

    public static void saveHttpCache(Context ctx, HttpCacheInfo cache) {
        ContentValues values = new ContentValues();
        values.put("url", cache.url);
        values.put("response", cache.response);
        values.put("gmt_create", cache.gmt_create);
        // replace inserts or replaces on the url primary key, so one row per url remains.
        open(ctx).replace(TABLE_HTTP_CACHE, null, values);
    }

    /**
     * null when the shelf has no book with this id.
     */
    public static BookInfo getBookInfo(Context ctx, String bookId) {
        Cursor c = open(ctx).query(TABLE_BOOK, null, "bookid = ?", new String[]{bookId}, null, null, null);
        try {
            // bookid is the primary key, so at most one row matches.
            return c.moveToFirst() ? toBook(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * 书架上的书："0" 按最近更新排序，其他按书名
     */
    public static List<BookInfo> getShelfBooks(Context ctx, String sortby) {
        // E.g. "0" lists the newest updatetime first; "1" or null sorts by name in ascending
        // order.
        String order = "0".equals(sortby) ? "updatetime DESC" : "bookname";
        Cursor c = open(ctx).query(TABLE_BOOK, null, null, null, null, null, order);
        List<BookInfo> books = new ArrayList<BookInfo>();
        try {
            while (c.moveToNext()) {
                books.add(toBook(c));
            }
        } finally {
            c.close();
        }
        return books;
    }

    /**
     * Stores the server's current data of books already on the shelf.
     */
    public static void updateShelfBooks(Context ctx, List<BookInfo> books) {
        SQLiteDatabase db = open(ctx);
        // A book not on the shelf matches no row and is skipped, never inserted; bookid and
        // isdefautbook keep their stored values.
        for (BookInfo book : books) {
            ContentValues values = new ContentValues();
            values.put("bookname", book.bookname);
            values.put("author", book.author);
            values.put("coverwap", book.coverWap);
            values.put("lastchapter", book.lastChapter);
            values.put("updatetime", book.updateTime);
            db.update(TABLE_BOOK, values, "bookid = ?", new String[]{book.bookid});
        }
    }

    /**
     * The null column list selects every column; getColumnIndexOrThrow throws
     * IllegalArgumentException if the schema lacks one, and introduction has no column, so it
     * stays null.
     */
    private static BookInfo toBook(Cursor c) {
        BookInfo book = new BookInfo();
        book.bookid = c.getString(c.getColumnIndexOrThrow("bookid"));
        book.bookname = c.getString(c.getColumnIndexOrThrow("bookname"));
        book.author = c.getString(c.getColumnIndexOrThrow("author"));
        book.coverWap = c.getString(c.getColumnIndexOrThrow("coverwap"));
        book.lastChapter = c.getString(c.getColumnIndexOrThrow("lastchapter"));
        book.updateTime = c.getLong(c.getColumnIndexOrThrow("updatetime"));
        book.isdefautbook = c.getInt(c.getColumnIndexOrThrow("isdefautbook"));
        return book;
    }

    static class DbHelper extends SQLiteOpenHelper {
        final Context context;

        DbHelper(Context context) {
            // Database file book.db at schema version 1.
            super(context, "book.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // bookid as primary key makes updateShelfBooks and getBookInfo address at most one
            // row.
            db.execSQL("CREATE TABLE " + TABLE_BOOK + " (bookid TEXT PRIMARY KEY, bookname TEXT, author TEXT,"
                    + " coverwap TEXT, lastchapter TEXT, updatetime INTEGER, isdefautbook INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_HTTP_CACHE + " (url TEXT PRIMARY KEY, response TEXT, gmt_create TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_SYS_LOG + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, tag TEXT, msg TEXT, time TEXT)");
            // SQLiteOpenHelper runs onCreate in a transaction, so if seeding throws, the tables
            // are rolled back too and creation is tried again on the next open.
            insertDefaultBooks(db);
        }

        /**
         * 应用自带的默认书 (res/raw/default_books.json)
         */
        private void insertDefaultBooks(SQLiteDatabase db) {
            try {
                InputStream in = context.getResources().openRawResource(R.raw.default_books);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) >= 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                // Expects a JSON array of objects; bookId and bookName are required, and the rest
                // default to "" or 0.
                JSONArray books = new JSONArray(out.toString("UTF-8"));
                for (int i = 0; i < books.length(); i++) {
                    JSONObject book = books.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    values.put("bookid", book.getString("bookId"));
                    values.put("bookname", book.getString("bookName"));
                    values.put("author", book.optString("author"));
                    values.put("coverwap", book.optString("coverWap"));
                    values.put("lastchapter", book.optString("lastChapter"));
                    values.put("updatetime", book.optLong("updateTime"));
                    // Marks seeded rows as default books with value 1; updateShelfBooks never
                    // changes this flag.
                    values.put("isdefautbook", 1);
                    // insert reports a conflict by returning -1, so a repeated bookId keeps the
                    // first row and the loop goes on.
                    db.insert(TABLE_BOOK, null, values);
                }
            } catch (IOException | JSONException e) {
                // Any read or parse failure aborts database creation rather than leaving a shelf
                // without its default books.
                throw new IllegalStateException("default books unreadable", e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
