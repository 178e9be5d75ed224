/*
 * Stand-in for the NetEase NIM chat SDK (not obtainable here): a plain in-memory version with only
 * the members this app calls.
 */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

/** Entry point: keeps the login state in memory and hands out one instance of each service. */
public class NIMClient {

    private static Context context;
    private static SDKOptions options;
    private static LoginInfo loginInfo;
    private static boolean notificationEnabled;
    private static StatusCode status = StatusCode.UNLOGIN;
    private static final Map<Class<?>, Object> services = new HashMap<>();

    /** A non-null info restores that login at once (auto login). */
    public static void init(Context ctx, LoginInfo info, SDKOptions sdkOptions) {
        context = ctx.getApplicationContext();
        options = sdkOptions;
        if (info != null) {
            setLogin(info);
        }
    }

    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                java.lang.reflect.Constructor<T> c = clazz.getDeclaredConstructor();
                c.setAccessible(true);
                service = c.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no such NIM service: " + clazz, e);
            }
            services.put(clazz, service);
        }
        return (T) service;
    }

    /** Used by the UIKit stand-in: login succeeds for any non-empty account and token. */
    public static boolean setLogin(LoginInfo info) {
        if (info == null || info.getAccount() == null || info.getAccount().isEmpty()
                || info.getToken() == null || info.getToken().isEmpty()) {
            return false;
        }
        loginInfo = info;
        changeStatus(StatusCode.LOGINED);
        return true;
    }

    /** Used by the UIKit stand-in on logout. */
    public static void clearLogin() {
        loginInfo = null;
        changeStatus(StatusCode.UNLOGIN);
    }

    private static void changeStatus(StatusCode code) {
        if (status != code) {
            status = code;
            getService(com.netease.nimlib.sdk.auth.AuthServiceObserver.class).notifyStatus(code);
        }
    }
}
