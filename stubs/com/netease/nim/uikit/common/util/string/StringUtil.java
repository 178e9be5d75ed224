/*
 * Stand-in for the NetEase NIM UIKit (not obtainable here): a plain in-memory version with only the
 * members this app calls.
 */
package com.netease.nim.uikit.common.util.string;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
