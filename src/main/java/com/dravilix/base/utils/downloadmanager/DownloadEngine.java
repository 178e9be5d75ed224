package com.dravilix.base.utils.downloadmanager;

import android.content.Context;

import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.utils.downloadmanager.executor.DownloadExecutorManager;
import com.dravilix.base.utils.downloadmanager.executor.DownloadTask;
import com.dravilix.base.utils.downloadmanager.executor.TaskListener;
import com.dravilix.base.utils.downloadmanager.executor.TaskProgress;
import com.dravilix.base.utils.downloadmanager.storage.DownloadRecord;
import com.dravilix.base.utils.downloadmanager.storage.StorageFactory;
import com.dravilix.base.utils.downloadmanager.storage.TaskStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads files in the background and remembers each download (by its id) in a table until it
 * is deleted, so an unfinished one can be resumed. Set it up with the setters, then call init().
 * The listener hears every state change (see TaskListener) on a download thread.
 */
public class DownloadEngine implements TaskListener {
    private final Context context;
    private final String name;
    private int maxRunningTasks = 3;
    private String tableName;
    private int threadCount = 1;
    private boolean autoResume;
    private TaskListener listener;
    private DownloadExecutorManager executor;
    private TaskStorage storage;
    private final Map<String, DownloadRecord> records = new LinkedHashMap<String, DownloadRecord>();
    private final Map<String, DownloadTask> tasks = new LinkedHashMap<String, DownloadTask>();

    DownloadEngine(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public void setMaxRunningTasks(int maxRunningTasks) {
        this.maxRunningTasks = maxRunningTasks;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Connections per download. Each download uses one connection, resumed where it stopped.
     */
    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    /**
     * With autoResume, init() restarts the stored downloads that had not finished.
     */
    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public void init() {
        storage = StorageFactory.create(context, 1);
        storage.init(context, StringUtils.isEmpty(tableName) ? name : tableName);
        executor = new DownloadExecutorManager(context);
        executor.setMaxRunningTasks(maxRunningTasks);
        executor.addListener(this);
        for (DownloadRecord record : storage.getAllTasks()) {
            synchronized (this) {
                records.put(record.downloadId, record);
            }
            if (autoResume && record.status != 0) {
                Log.d("DownloadEngine", name + " resumes " + record.downloadId);
                queue(record, false);
            }
        }
    }

    /**
     * Adds a download. Returns 0 when added, -2 when a download with this id is already known (it
     * is restarted if it is not running), -1 for a missing uri, file name or folder, and -3 when
     * it cannot be stored. With runNow it goes ahead of the waiting downloads.
     */
    public int addTask(String downloadId, int priority, DownloadTaskParam param, boolean runNow) {
        if (StringUtils.isEmpty(downloadId) || param == null || StringUtils.isEmpty(param.uri)
                || StringUtils.isEmpty(param.fileName) || StringUtils.isEmpty(param.saveFolder)) {
            return -1;
        }
        DownloadRecord record;
        synchronized (this) {
            record = records.get(downloadId);
        }
        if (record != null) {
            DownloadTask task = findTask(downloadId);
            if (task == null || task.worker == null || !task.worker.isRunning()) {
                queue(record, runNow);
            }
            return -2;
        }
        record = new DownloadRecord();
        record.downloadId = downloadId;
        record.uri = param.uri;
        record.fileName = param.fileName;
        record.folder = param.saveFolder;
        record.fileType = param.fileType;
        record.retryCount = param.retryCount;
        record.priority = priority;
        record.status = 4;
        if (!storage.saveTask(record)) {
            return -3;
        }
        synchronized (this) {
            records.put(downloadId, record);
        }
        queue(record, runNow);
        return 0;
    }

    private synchronized DownloadTask findTask(String downloadId) {
        return tasks.get(downloadId);
    }

    private void queue(DownloadRecord record, boolean runNow) {
        DownloadTask task;
        synchronized (this) {
            task = tasks.get(record.downloadId);
            if (task == null) {
                task = new DownloadTask();
                tasks.put(record.downloadId, task);
            }
        }
        task.url = record.uri;
        task.fileName = record.fileName;
        task.localPath = record.folder + File.separator + record.fileName;
        task.tempPath = task.localPath + ".tmp";
        task.retryCount = record.retryCount;
        task.priority = record.priority;
        if (runNow) {
            executor.runTaskPriority(task);
        } else {
            executor.addTask(task);
        }
    }

    /**
     * Stops the download; its record stays, so adding it again resumes it.
     */
    public void removeTask(String downloadId) {
        DownloadTask task;
        synchronized (this) {
            task = tasks.remove(downloadId);
        }
        if (task != null) {
            executor.removeTask(task);
        }
    }

    /**
     * Stops the download and forgets it. With notify the listener hears state 5 (removed).
     */
    public void deleteTask(String downloadId, boolean notify) {
        removeTask(downloadId);
        DownloadRecord record;
        synchronized (this) {
            record = records.remove(downloadId);
        }
        storage.deleteTask(downloadId);
        if (notify && record != null && listener != null) {
            TaskProgress progress = new TaskProgress();
            progress.setUrl(record.uri);
            progress.setTitle(record.fileName);
            progress.setProgress(5);
            listener.onDownloadStateChanged(progress);
        }
    }

    public synchronized List<DownloadTaskInfo> getTasksByFileType(int fileType) {
        List<DownloadTaskInfo> list = new ArrayList<DownloadTaskInfo>();
        for (DownloadRecord record : records.values()) {
            if (record.fileType == fileType) {
                DownloadTaskInfo info = new DownloadTaskInfo();
                info.downloadId = record.downloadId;
                info.uri = record.uri;
                info.fileName = record.fileName;
                info.folder = record.folder;
                info.fileType = record.fileType;
                info.status = record.status;
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Keeps the stored state of the download in step, then tells the listener.
     */
    @Override
    public void onDownloadStateChanged(TaskProgress progress) {
        List<DownloadRecord> changed = new ArrayList<DownloadRecord>();
        synchronized (this) {
            for (Map.Entry<String, DownloadRecord> entry : records.entrySet()) {
                DownloadRecord record = entry.getValue();
                DownloadTask task = tasks.get(entry.getKey());
                if (record.uri.equals(progress.getUrl()) && task != null) {
                    record.status = progress.getProgress();
                    record.totalBytes = task.totalBytes;
                    record.downloadedBytes = task.downloadedBytes;
                    changed.add(record);
                }
            }
        }
        if (progress.getProgress() != 3) {
            for (DownloadRecord record : changed) {
                storage.updateTask(record);
            }
        }
        if (listener != null) {
            listener.onDownloadStateChanged(progress);
        }
    }
}
