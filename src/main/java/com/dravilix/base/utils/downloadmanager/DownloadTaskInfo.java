package com.dravilix.base.utils.downloadmanager;

/**
 * A download known to a DownloadEngine.
 */
public class DownloadTaskInfo {
    public String downloadId;
    public String uri;
    public String fileName;
    public String folder;
    public int fileType;
    public int status;
}
