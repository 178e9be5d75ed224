package com.dravilix.base.utils.downloadmanager;

/**
 * What to download and where to: saveFolder/fileName.
 */
public class DownloadTaskParam {
    public String uri;
    public String fileName;
    public String saveFolder;
    public int fileType;
    /**
     * Further attempts after a failed one.
     */
    public int retryCount;
}
