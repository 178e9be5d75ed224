package com.dravilix.base.utils.downloadmanager;

import android.content.Context;

public class DownloaderFactory {

    /**
     * Type 0 gives a DownloadEngine named name; any other type returns null.
     */
    public static DownloadEngine create(int type, Context context, String name) {
        return type == 0 ? new DownloadEngine(context, name) : null;
    }
}
