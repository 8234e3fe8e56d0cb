/*
 * Answer to a log upload; only the shared status is parsed.
 */
package com.tormedex.bean;

public class UploadLogResBean extends BaseResBean {
}
