/*
 * Row of http_cache; url is the primary key, so saving replaces the older entry.
 */
package com.tormedex.bean;

/**
 * 接口应答缓存，每个url一条
 */
public class HttpCacheInfo {
    public String url;
    public String response;
    public String gmt_create;
}
