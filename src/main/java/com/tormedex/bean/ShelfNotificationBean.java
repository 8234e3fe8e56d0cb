/*
 * Filled by BookRequester.requestShelfBooks: books holds the parsed "books" array, and
 * notification stays null when the answer has no "notice" object.
 */
package com.tormedex.bean;

import java.util.List;

/**
 * 书架刷新的应答：书架上书籍的最新数据及随之而来的公告
 */
public class ShelfNotificationBean extends BaseResBean {
    public List<BookInfo> books;
    public ShelfNotification notification;

    /**
     * Every field is read with optString, so a missing one is an empty string, never null.
     * ShelfRefreshTask opens BookNoticeDialog for type "1" and NoticeDialog for anything else.
     */
    public static class ShelfNotification {
        public String imageUrl;
        public String strTitle;
        public String url;
        public String strId;
        /** "1" 书籍, "2" 专题, "3" 链接 */
        public String noticeType;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getStrTitle() {
            return strTitle;
        }

        public String getUrl() {
            return url;
        }

        public String getStrId() {
            return strId;
        }

        public String getNoticeType() {
            return noticeType;
        }
    }
}
