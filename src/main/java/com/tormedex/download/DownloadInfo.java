/*
 * Target of one download; the file path is dirPath and fileName joined.
 */
package com.tormedex.download;

public class DownloadInfo {
    public String url;
    /** 保存目录，以 "/" 结尾 */
    public String dirPath;
    public String fileName;
}
