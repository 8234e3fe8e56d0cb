/*
 * Immutable status string; ShelfRefreshTask treats "0" as success.
 */
package com.tormedex.bean;

/**
 * 应答的公共部分 "pub"
 */
public class PublicBean {
    private final String status;

    public PublicBean(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
