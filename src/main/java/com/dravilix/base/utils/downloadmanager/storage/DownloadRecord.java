package com.dravilix.base.utils.downloadmanager.storage;

/**
 * The stored state of one download.
 */
public class DownloadRecord {
    public String downloadId;
    public String uri;
    public String fileName;
    public String folder;
    public int fileType;
    public int priority;
    public int retryCount;
    public int totalBytes;
    public int downloadedBytes;
    /**
     * Last TaskProgress state: 4 queued, 2 started, 3 downloading, 0 finished, -1 failed.
     */
    public int status;
}
