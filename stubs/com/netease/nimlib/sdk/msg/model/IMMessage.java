/*
 * Stand-in for the NetEase NIM chat SDK (not obtainable here): a plain in-memory version with only
 * the members this app calls.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** A chat message; it travels in intents as a Serializable extra. */
public interface IMMessage extends java.io.Serializable {
    SessionTypeEnum getSessionType();

    String getSessionId();

    String getFromAccount();
}
