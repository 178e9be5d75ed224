/*
 * Process-wide wrapper around a DownloadEngine set up for one running task, one thread,
 * auto-resume and the table app_download_task. enqueue hands a DownloadTask to the engine and
 * keeps it in a map keyed by download id. The engine reports back through onDownloadStateChanged,
 * which forwards each report to the tracked tasks' listeners and drops tasks whose state is -1 or
 * 0. Once the map is empty, the singleton clears its engine, map and static instance, so the next
 * getInstance builds and initialises a fresh engine.
 */
package com.valsario.shop.Upgrade;

import android.content.Context;

import com.dravilix.base.utils.FileUtils;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.downloadmanager.DownloadEngine;
import com.dravilix.base.utils.downloadmanager.DownloadTaskInfo;
import com.dravilix.base.utils.downloadmanager.DownloaderFactory;
import com.dravilix.base.utils.downloadmanager.executor.TaskListener;
import com.dravilix.base.utils.downloadmanager.executor.TaskProgress;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class UpdateDownloader implements TaskListener {
    private static UpdateDownloader instance;
    private Context context;
    private DownloadEngine downloader;
    private Map<String, DownloadTask> tasks = new HashMap<>();

    private UpdateDownloader(Context context) {
        this.context = context;
        // All settings are applied before init(), and setListener makes this object the receiver
        // of progress for every task in the engine.
        this.downloader = DownloaderFactory.create(0, context, "QvodUpdateDownloader");
        this.downloader.setMaxRunningTasks(1);
        this.downloader.setTableName("app_download_task");
        this.downloader.setThreadCount(1);
        this.downloader.setAutoResume(true);
        this.downloader.setListener(this);
        this.downloader.init();
    }

    public static UpdateDownloader getInstance(Context context) {
        // Double-checked creation: only the first context passed in is kept, and later callers
        // share that engine until releaseIfIdle clears instance.
        if (instance == null) {
            synchronized (UpdateDownloader.class) {
                if (instance == null) {
                    instance = new UpdateDownloader(context);
                }
            }
        }
        return instance;
    }

    private void releaseIfIdle() {
        // Called after a task is removed; with an empty map it nulls the engine, map and
        // singleton, so this object must not be used afterwards.
        if (this.tasks != null && this.tasks.size() < 1) {
            Log.d("QvodUpdateDownloader", "QvodUpdateDownloader is releasing ...");
            this.downloader = null;
            this.tasks = null;
            instance = null;
        }
    }

    private void removeRecord(String downloadId, boolean isNotify) {
        Log.d("QvodUpdateDownloader", "下载完成，删除数据库记录  " + downloadId);
        this.downloader.deleteTask(downloadId, isNotify);
    }

    private boolean removeDuplicateTasks(DownloadTask newTask) {
        boolean result = false;
        // Looks only at engine tasks of the same file type and deletes those that save to the same
        // folder and file name under a different id, such as an older URL writing the same APK
        // path.
        List<DownloadTaskInfo> list = this.downloader.getTasksByFileType(newTask.getParam().fileType);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                DownloadTaskInfo info = list.get(i);
                if (newTask.getParam().fileName.equals(info.fileName) && newTask.getParam().saveFolder.equals(info.folder) && !newTask.getDownloadId().equals(info.downloadId)) {
                    this.downloader.deleteTask(info.downloadId, true);
                    Log.d("QvodUpdateDownloader", "找到了相同保存路径的更新任务，删除");
                    result = true;
                }
            }
        }
        return result;
    }

    public int enqueue(DownloadTask task) {
        Log.d("QvodUpdateDownloader", "task: " + task.toString());
        // Return codes as handled below: 0 means newly added and -2 means the id already exists in
        // the engine; -1, -3 and other values are passed back unchanged.
        int ret = this.downloader.addTask(task.getDownloadId(), 0, task.getParam(), task.isDownloading());
        switch (ret) {
            case -3:
            case -1:
                task.getListener();
                break;
            case -2:
                // For an existing id, the task is tracked if it is not already. If a tracked task
                // with this id has a different file name or folder, its engine record is deleted
                // and enqueue runs again on the new task.
                if (!this.tasks.containsKey(task.getDownloadId())) {
                    this.tasks.put(task.getDownloadId(), task);
                    break;
                }
                DownloadTask task2 = this.tasks.get(task.getDownloadId());
                if (!task.equals(task2)) {
                    removeRecord(task.getDownloadId(), true);
                    enqueue(task);
                    break;
                }
                break;
            case 0:
                this.tasks.put(task.getDownloadId(), task);
                // For a newly added task, any existing file at the target path is deleted unless
                // removeDuplicateTasks has just removed a same-path task from the engine.
                if (!removeDuplicateTasks(task)) {
                    FileUtils.deleteFile(task.getParam().saveFolder + File.separator + task.getParam().fileName);
                    break;
                }
                break;
            default:
                break;
        }
        return ret;
    }

    @Override
    public void onDownloadStateChanged(TaskProgress progress) {
        if (this.tasks != null && this.tasks.size() >= 1) {
            Iterator<Map.Entry<String, DownloadTask>> it = this.tasks.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, DownloadTask> entry = it.next();
                DownloadTask task = entry.getValue();
                if (task == null) {
                    break;
                } else if (task.getListener() != null) {
                    TaskListener listener = task.getListener();
                    if (listener != null) {
                        listener.onDownloadStateChanged(progress);
                    }
                    boolean isRemove;
                    // States -1 and 0 end a task. State 0 also deletes its engine record without
                    // notifying, and any other state keeps the task tracked.
                    switch (progress.getProgress()) {
                        case -1:
                            progress.getErrorCode();
                            isRemove = true;
                            break;
                        case 0:
                            isRemove = true;
                            Log.d("QvodUpdateDownloader", "下载完成 " + task.getDownloadId());
                            removeRecord(task.getDownloadId(), false);
                            break;
                        default:
                            isRemove = false;
                            break;
                    }
                    if (isRemove) {
                        // Removal goes through the iterator so the map can shrink while it is
                        // being walked.
                        it.remove();
                        releaseIfIdle();
                    }
                } else {
                    return;
                }
            }
        }
    }

    public void removeTask(String downloadId) {
        this.downloader.removeTask(downloadId);
    }
}
