/*
 * Contract for persisting DownloadRecord entries: save, update, delete by a string key, and list
 * all, after init.
 */
package com.dravilix.base.utils.downloadmanager.storage;

import android.content.Context;

import java.util.List;

public interface TaskStorage {
    boolean saveTask(DownloadRecord downloadRecord);

    boolean deleteTask(String str);

    boolean updateTask(DownloadRecord downloadRecord);

    List<DownloadRecord> getAllTasks();

    void init(Context context, String str);
}
