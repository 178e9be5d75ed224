package com.dravilix.base.utils.downloadmanager.executor;

/**
 * Receives the state of a download. TaskProgress.getProgress() is the state: 4 queued, 2 started,
 * 3 downloading (getSpeed() is then the percentage done), 0 finished, -1 failed (getErrorCode()),
 * 5 removed.
 */
public interface TaskListener {
    void onDownloadStateChanged(TaskProgress progress);
}
