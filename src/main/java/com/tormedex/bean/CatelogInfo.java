/*
 * Pairs a catalogue id with the book it belongs to.
 */
package com.tormedex.bean;

/**
 * 书籍目录
 */
public class CatelogInfo {
    public String bookid;
    public String catelogid;
}
