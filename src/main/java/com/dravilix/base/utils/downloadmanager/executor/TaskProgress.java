/*
 * Mutable carrier of one download's progress state. onProgress passes a single instance to every
 * listener in turn, so a change made by one listener is seen by the ones after it.
 */
package com.dravilix.base.utils.downloadmanager.executor;

/**
 * Value holder handed to each TaskListener. Only progress, speed, errorCode, title and url can be
 * read back; total, threadCount and chunkSize are set-only.
 */
public class TaskProgress {
    /**
     * Stored exactly as given; no range check, so negative or out-of-scale values pass through.
     */
    private int progress;
    private String title;
    private int total;
    private String url;
    /**
     * Set and read back unchanged; no unit conversion happens here.
     */
    private int speed;
    /**
     * Stored as given; no mapping or validation of codes is done here.
     */
    private int errorCode;
    private int threadCount;
    private int chunkSize;



    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getTitle() {
        return title;
    }
    public void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public void setTotal(int total) {
        this.total = total;
    }
    
}
