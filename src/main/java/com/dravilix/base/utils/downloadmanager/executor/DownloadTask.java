/*
 * Mutable record of one download: its source URLs, paths, request data, progress counters and
 * error details. It also holds the runner executing it and a small state holder that the executor
 * updates.
 */
package com.dravilix.base.utils.downloadmanager.executor;

import java.util.List;
import java.util.Map;

public class DownloadTask {
    public static int UNSET = -1;
    

    public String url;
    

    /**
     * Null until the executor's pool thread creates a runner for this task.
     */
    public DownloadRunner worker;

    public String fileName;
    

    public TaskState state = new TaskState();
 

    public boolean cancelled = false;

    public static class TaskState {
        /**
         * Starts at -2; the executor sets it to 4 whenever it places the task in the queue.
         */
        public int status = -2;
        public boolean active;
    }

    public List<String> backupUrls;
    public String tempPath;
    public String localPath;
    public Map<String, String> headers;
    public byte[] postData;
    public String etag;
    public long lastModified;
    public int totalBytes;
    public int downloadedBytes;
    public int priority;
    public int retryCount;
    public int errorCode;
    public String errorMessage;
    public int speed;
    /**
     * Filled from the runner by updateTaskProgress, together with speed.
     */
    public int retries;

    // Tasks are considered equal when they share the same url.
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // The cast has no type check, so any other type throws ClassCastException; a null url on
        // the argument throws NullPointerException.
        DownloadTask target = (DownloadTask)o;
        if (target.url.equals(url)) {
            return true;
        }
        return false;
    }
    
}
