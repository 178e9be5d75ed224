/*
 * Describes one download request and hands it to the UpdateDownloader singleton. The nested
 * builder fills a private instance field by field: setUrl sets both the id and the source URI,
 * setSavePath splits a full path into folder and file name, and build clamps a negative retry
 * count before returning that same instance. enqueue and cancel both reach
 * UpdateDownloader.getInstance with this task's context. equals compares id, file name and save
 * folder, which the downloader uses to tell a changed request from a repeat of the same id.
 */
package com.valsario.shop.Upgrade;

import android.content.Context;

import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.downloadmanager.DownloadTaskParam;
import com.dravilix.base.utils.downloadmanager.executor.TaskListener;

import java.io.File;

public class DownloadTask {
    private Context context;
    private String downloadId;
    private boolean downloading = false;
    private TaskListener listener;
    private DownloadTaskParam param = new DownloadTaskParam();

    public static class DownloadTaskBuilder {
        private DownloadTask task = new DownloadTask();

        public DownloadTaskBuilder(Context context) {
            this.task.context = context;
        }

        /**
         * The URL doubles as the download id; call setDownloadId after this to use a different id.
         */
        public DownloadTaskBuilder setUrl(String url) {
            this.task.downloadId = url;
            this.task.param.uri = url;
            return this;
        }

        public DownloadTaskBuilder setDownloadId(String downloadId) {
            this.task.downloadId = downloadId;
            return this;
        }

        public DownloadTaskBuilder setSavePath(String fullPath) {
            // Splits at the last File.separator: "/sdcard/app/update.apk" gives file name
            // "update.apk" and folder "/sdcard/app". With no separator, lastIndexOf returns -1, so
            // the name is the whole path and substring(0, -1) for the folder throws.
            this.task.param.fileName = fullPath.substring(fullPath.lastIndexOf(File.separator) + 1);
            this.task.param.saveFolder = fullPath.substring(0, fullPath.lastIndexOf(File.separator));
            return this;
        }

        public DownloadTaskBuilder setListener(TaskListener listener) {
            this.task.listener = listener;
            return this;
        }

        public DownloadTask build() {
            if (this.task.param.fileType != 233 || this.task.param.fileType != 234) {
                this.task.param.fileType = 233;
            }
            if (this.task.param.retryCount < 0) {
                this.task.param.retryCount = 0;
            }
            return this.task;
        }
    }

    private DownloadTask() {
    }

    public TaskListener getListener() {
        return this.listener;
    }

    public DownloadTaskParam getParam() {
        return this.param;
    }

    public String getDownloadId() {
        return this.downloadId;
    }

    public boolean isDownloading() {
        return this.downloading;
    }

    public int enqueue() {
        return UpdateDownloader.getInstance(this.context).enqueue(this);
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof DownloadTask) {
            DownloadTask downloadObj = (DownloadTask) object;
            // All three fields are dereferenced on this side, so this task needs an id, file name
            // and folder set, or a NullPointerException follows.
            if (this.downloadId.equals(downloadObj.downloadId) && this.param.fileName.equals(downloadObj.param.fileName) && this.param.saveFolder.equals(downloadObj.param.saveFolder)) {
                return true;
            }
        }
        return false;
    }

    public void cancel() {
        UpdateDownloader.getInstance(this.context).removeTask(this.downloadId);
    }

    @Override
    public String toString() {
        Log.d("TopvUpdateTask", "downloadId:" + this.downloadId + "  url:" + this.param.uri);
        return "downloadId:" + this.downloadId + "  url:" + this.param.uri;
    }
}
