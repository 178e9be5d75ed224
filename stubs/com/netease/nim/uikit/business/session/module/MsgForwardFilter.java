/*
 * Stand-in for the NetEase NIM UIKit (not obtainable here): a plain in-memory version with only the
 * members this app calls.
 */
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MsgForwardFilter {
    boolean shouldIgnore(IMMessage message);
}
