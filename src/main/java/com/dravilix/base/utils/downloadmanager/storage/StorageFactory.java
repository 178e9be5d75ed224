/*
 * Maps a storage type code to a TaskStorage implementation. Only code 1 yields a new
 * DatabaseStorage.
 */
package com.dravilix.base.utils.downloadmanager.storage;

import android.content.Context;

import com.dravilix.base.utils.downloadmanager.storage.db.DatabaseStorage;

public class StorageFactory {

    public static TaskStorage create(Context context, int storageType) {
        TaskStorage taskStorage = null;
        // Any other code returns null, so callers must check the result.
        if (storageType == 1) {
            taskStorage = new DatabaseStorage();
        }
        return taskStorage;
    }
}
