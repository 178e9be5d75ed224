/*
 * Stand-in for the NetEase NIM chat SDK (not obtainable here): a plain in-memory version with only
 * the members this app calls.
 */
package com.netease.nimlib.sdk;

/** Online state; the stand-in knows only logged in and logged out. */
public enum StatusCode {
    UNLOGIN(true), LOGINED(false);

    private final boolean noAutoLogin;

    StatusCode(boolean noAutoLogin) {
        this.noAutoLogin = noAutoLogin;
    }

    /** True where the SDK would not log in again by itself. */
    public boolean wontAutoLogin() {
        return noAutoLogin;
    }
}
