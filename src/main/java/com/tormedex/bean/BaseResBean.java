/*
 * Base for parsed answers; publicBean stays null until BookRequester.parse fills it.
 */
package com.tormedex.bean;

/**
 * 接口应答 {"pub":{"status":…},"pri":…}
 */
public class BaseResBean {
    public PublicBean publicBean;

    public PublicBean getPublicBean() {
        return publicBean;
    }
}
