/*
 * Stand-in for the NetEase NIM chat SDK (not obtainable here): a plain in-memory version with only
 * the members this app calls.
 */
package com.netease.nimlib.sdk.msg;

/** Message service; no chat messages arrive in the stand-in, so nothing is unread. */
public class MsgService {
    private int unreadCount = 0;

    MsgService() {
    }

    public int getTotalUnreadCount() {
        return unreadCount;
    }
}
