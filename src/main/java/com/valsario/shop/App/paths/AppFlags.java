/*
 * Holds a shared token string and an enabled flag that stays false until set.
 */
package com.valsario.shop.App.paths;

/**
 * App 相关的标识提取到这里
 */
public class AppFlags {
    public static String token = "YOUR_APP_ID";

    public static boolean enabled;
}
