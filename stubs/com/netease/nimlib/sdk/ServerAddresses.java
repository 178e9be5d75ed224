/*
 * Stand-in for the NetEase NIM chat SDK (not obtainable here): a plain in-memory version with only
 * the members this app calls.
 */
package com.netease.nimlib.sdk;

/** Custom server addresses; the app sets none. */
public class ServerAddresses {
}
