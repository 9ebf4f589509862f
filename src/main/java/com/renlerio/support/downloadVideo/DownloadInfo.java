package com.renlerio.support.downloadVideo;

/**
 * One video download: what to fetch (url), where to write it (filePath) and the row of the
 * download table that tracks it (dbId).
 */
public class DownloadInfo {
    public int videoId;
    public String picUrl;
    public String title;
    public String des;
    public String url;
    public String ext;
    public String filePath;
    public long dbId;
}
