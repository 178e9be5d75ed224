/*
 * Keeps IM session state in static fields shared across the app: the application context, the
 * current account and the status-bar notification config. setAccount also forwards the account to
 * NimUIKit, while clearAccount clears only the local copy.
 */
package com.valsario.shop.App.IMConfig;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

public class NimSessionHolder {
    private static Context appContext;
    private static String account;
    private static StatusBarNotificationConfig notificationConfig;

    public static void clearAccount() {
        account = null;
    }

    public static void setContext(Context context) {
        // Keeps the application context rather than the one passed in, so holding it does not
        // retain an Activity.
        appContext = context.getApplicationContext();
    }

    public static void setNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }

    public static void setAccount(String acc) {
        account = acc;
        NimUIKit.setAccount(acc);
    }

    public static String getAccount() {
        return account;
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public static Context getContext() {
        return appContext;
    }
}
