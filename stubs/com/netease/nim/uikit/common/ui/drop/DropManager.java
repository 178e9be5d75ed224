/*
 * Stand-in for the NetEase NIM UIKit (not obtainable here): a plain in-memory version with only the
 * members this app calls.
 */
package com.netease.nim.uikit.common.ui.drop;

/** Holder of the drag-to-clear unread badge state; destroy drops it. */
public class DropManager {
    private static DropManager instance;

    public static synchronized DropManager getInstance() {
        if (instance == null) {
            instance = new DropManager();
        }
        return instance;
    }

    public void destroy() {
        instance = null;
    }
}
