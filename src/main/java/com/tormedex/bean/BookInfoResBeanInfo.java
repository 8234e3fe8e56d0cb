/*
 * One book's details; bookInfoBean stays null when there is no "pri" part.
 */
package com.tormedex.bean;

public class BookInfoResBeanInfo extends BaseResBean {
    public BookInfo bookInfoBean;

    public BookInfo getBookInfoBean() {
        return bookInfoBean;
    }
}
