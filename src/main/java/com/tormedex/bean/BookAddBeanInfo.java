/*
 * List of recommended books; stays null when the answer carries no "pri" part.
 */
package com.tormedex.bean;

import java.util.List;

/**
 * 推荐加入书架的书
 */
public class BookAddBeanInfo extends BaseResBean {
    public List<BookInfo> addBookBeans;

    public List<BookInfo> getAddBookBeans() {
        return addBookBeans;
    }
}
