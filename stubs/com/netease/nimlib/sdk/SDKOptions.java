/*
 * Stand-in for the NetEase NIM chat SDK (not obtainable here): a plain in-memory version with only
 * the members this app calls.
 */
package com.netease.nimlib.sdk;

/** Options given to NIMClient.init. */
public class SDKOptions {
    public String appKey;
    public ServerAddresses serverConfig;
    public StatusBarNotificationConfig statusBarNotificationConfig;
}
