/*
 * Stand-in for the NetEase NIM chat SDK (not obtainable here): a plain in-memory version with only
 * the members this app calls.
 */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
