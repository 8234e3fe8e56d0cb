/*
 * Book data shared by the network parser and the shelf table; bookid is the table's primary key,
 * and fields the server omits arrive as empty strings or zero.
 */
package com.tormedex.bean;

import java.io.Serializable;

/**
 * 书籍
 */
public class BookInfo implements Serializable {
    public String bookid;
    public String bookname;
    public String author;
    public String coverWap;
    public String lastChapter;
    public String introduction;
    /** 最新章节更新时间（毫秒） */
    public long updateTime;
    /** 1 为应用自带的默认书 */
    public int isdefautbook;

    public String getBookName() {
        return bookname;
    }

    public String getCoverWap() {
        return coverWap;
    }
}
