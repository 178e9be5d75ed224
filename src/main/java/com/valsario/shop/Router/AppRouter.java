/*
 * Starts activities for the app from intents or URL strings through one shared router instance.
 * openUrl sorts a URL into web, in-app scheme or external handling and merges the URL's
 * nicefilm_extra query value with the caller's extras. It then hands the built intent to
 * startActivityInternal. Both internal start methods share one flow: a null check, a minimum
 * interval since the last successful start, attaching the extras, letting the interceptor veto,
 * then starting, optionally falling back to an error activity. They are synchronized because they
 * read and update the shared lastCallTime.
 */
package com.valsario.shop.Router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valsario.shop.Router.a.RouterConfig;
import com.valsario.shop.Router.b.DefaultInterceptor;
import com.valsario.shop.Router.b.Interceptor;
import com.valsario.shop.Router.url.UrlMatcher;
import com.valsario.shop.log.LogHelper;
import com.dravilix.base.utils.StringUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Router 使用单例模式
 * Activity管理使用单例模式，事实上Application 生命周期内只有一个这个一个对象。
 */
public class AppRouter {

    /**
     * Consulted before every start; a true result cancels the navigation.
     */
    private Interceptor interceptor;

    /**
     * Wall-clock time of the last successful start, error-activity fallbacks included; it is 0
     * until the first one.
     */
    private long lastCallTime;

    /**
     * The field is always null at this point, so each router gets a DefaultInterceptor.
     */
    private AppRouter() {
        if (interceptor == null) {
            interceptor = new DefaultInterceptor();
        }
    }


    /**
     * volatile makes the double-checked locking in getInstance publish a fully built router to
     * other threads.
     */
    private static volatile AppRouter instance;

    public static AppRouter getInstance() {
        if (instance == null) {
            synchronized (AppRouter.class) {
                if (instance == null)
                    instance = new AppRouter();
            }
        }
        return instance;
    }

    /**
     * Returns null when the uri is null, when the parameter is absent, or when the lookup throws,
     * as Uri.getQueryParameter does for non-hierarchical URIs.
     */
    private static String getQueryParam(Uri uri, String name) {
        String param = null;
        if (uri != null) {
            try {
                param = uri.getQueryParameter(name);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return param;
    }

    /**
     * The result is always "" or JSON object text. If both inputs parse, extras1 is the base, and
     * each key of extras2 is put into it with its string value. If only one parses, that
     * one alone is returned; if neither parses, "". Example: (null, "{}") gives "{}", and ("abc",
     * null) gives "".
     */
    private static String mergeExtras(String extras1, String extras2) {
        if (extras1 == null && extras2 == null) {
            return "";
        }
        if (extras1 == null) {
            try {
                new JSONObject(extras2);
                return extras2;
            } catch (JSONException e) {
                return "";
            }
        }
        if (extras2 == null) {
            try {
                new JSONObject(extras1);
                return extras1;
            } catch (JSONException e) {
                return "";
            }
        }
        try {
            JSONObject joe1 = new JSONObject(extras1);
            try {
                JSONObject joe2 = new JSONObject(extras2);
                Iterator<?> keys = joe2.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    // Keys from extras2 override same-named keys in extras1: {"a":"1","b":"2"}
                    // merged with {"a":"9"} gives {"a":"9","b":"2"}.
                    joe1.put(key, joe2.getString(key));
                }
                return joe1.toString();
            } catch (JSONException e2) {
                return joe1.toString();
            }
        } catch (JSONException e) {
            try {
                return (new JSONObject(extras2)).toString();
            } catch (JSONException e2) {
                return "";
            }
        }
    }

    /**
     * method: interceptIntent<BR>
     * description:通过拦截器拦截Intent<BR>
     */
    private boolean interceptIntent(final Context context, final Activity activity,
                                    final Intent intent, int requestCode) {
        // Without an interceptor nothing is vetoed.
        if (interceptor == null)
            return false;
        return interceptor.intercept(context, activity, intent, requestCode);
    }

    /**
     * method: navigateForResult<BR>
     * description:startActiviyForResult Intent+ResultCode+Extras<BR>
     */
    public boolean navigateForResult(Activity activity, Intent intent, int requestCode, String extras) {
        // Applies both the interval check and the error-activity fallback.
        return navigateForResultInternal(activity, intent, requestCode, true, true, extras);
    }

    public synchronized boolean navigateForResultInternal(Activity activity, Intent intent,
                                                          int requestCode, boolean useInterval, boolean errorWhenFails, String extras) {
        if (activity == null || intent == null) {
            LogHelper.logError("Router", "Context and intent cannot be null");
            return false;
        }

        long curTime = System.currentTimeMillis();
        // Rejects calls that come too soon after the last successful start. With a timeout of 500
        // ms and a success at time 1000, a call at 1300 returns false and one at 1500 proceeds.
        if (useInterval && (curTime - lastCallTime < RouterConfig.timeout)) {
            LogHelper.logError("Router", "本函数调用间隔是 : " + RouterConfig.timeout);
            return false;
        }

        // Extras are attached before interception, so the interceptor sees them; a null extras
        // string is stored as null.
        intent.putExtra("nicefilm_extra", extras);

        // 拦截请求
        if (interceptIntent(activity, activity, intent, requestCode))
            return false;

        try {
            activity.startActivityForResult(intent, requestCode);
            // The timestamp moves only on a successful start, so failed or vetoed calls don't
            // delay the next one.
            lastCallTime = System.currentTimeMillis();
            return true;
        } catch (Exception ex) {
            // 跳转异常
            ex.printStackTrace();
            LogHelper.logError("Router", "startActivity error : " + ex.toString());
            // With errorWhenFails, the failure opens the error activity, not for a result, with
            // the same extras. If that start succeeds it counts as a successful navigation; if it
            // fails, false is returned.
            if (errorWhenFails) {
                Intent intent2 = new Intent("com.valsario.shop.UI.Activities.Common.ErrorActivity");
                try {
                    intent2.putExtra("nicefilm_extra", extras);
                    activity.startActivity(intent2);
                    lastCallTime = System.currentTimeMillis();
                    return true;
                } catch (Exception e) {
                    // 没定义Error Activity 或者Error Activity跳转出错
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * method: startActivity<BR>
     * description:startActiviy by intent + extras<BR>
     */
    public boolean startActivity(Context context, Intent intent, String extras) {
        return startActivityInternal(context, intent, true, true, extras);
    }

    public synchronized boolean startActivityInternal(Context context, Intent intent,
                                                      boolean useInterval, boolean errorWhenFails, String extras) {
        if (context == null || intent == null) {
            LogHelper.logError("Router", "Context and intent cannot be null");
            return false;
        }

        long curTime = System.currentTimeMillis();
        if (useInterval && (curTime - lastCallTime < RouterConfig.timeout)) {
            LogHelper.logError("Router", "本函数调用间隔是 : " + RouterConfig.timeout);
            return false;
        }

        // Extras are set before interception; the interceptor then gets a null activity and the
        // fixed code -9000 instead of a request code.
        intent.putExtra("nicefilm_extra", extras);

        // 拦截引擎捕获 请求
        if (interceptIntent(context, null, intent, -9000))
            return false;

        try {
            // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK on the intent;
            // without it Android throws, and the fallback path below runs.
            context.startActivity(intent);
            lastCallTime = System.currentTimeMillis();
            return true;
        } catch (Exception ex) {
            // 跳转异常
            ex.printStackTrace();
            LogHelper.logError("Router", "startActivity error : " + ex.toString());
            if (errorWhenFails) {
                Intent intent2 = new Intent("com.valsario.shop.UI.Activities.Common.ErrorActivity");
                try {
                    intent2.putExtra("nicefilm_extra", extras);
                    context.startActivity(intent2);
                    lastCallTime = System.currentTimeMillis();
                    return true;
                } catch (Exception e) {
                    // 没定义Error Activity 或者Error Activity跳转出错
                    return false;
                }
            }
        }
        return false;
    }


    /**
     * method: openUrl<BR>
     * description: 跳转界面, 合并URL中的nicefilm_extra参数与传入的extras,再调用上面startActivityInternal的方法<BR>
     */
    public boolean openUrl(Context context, String url, int flags, String extras) {
        if (context == null || url == null) {
            return false;
        }

        // Web URLs open in the in-app browser activity, with the URL passed as the "url" extra.
        if (UrlMatcher.isHttpUrl(url)) { // 处理http link: WebView跳转

            // 域名内外的网页都交给NFBrowserActivity打开
            String host = StringUtils.getHost(url);
            // Both host branches build the same intent and pass errorWhenFails false, so a web
            // page that fails to open never falls back to the error activity.
            if (host != null && host.indexOf(RouterConfig.domain) != -1) {

                Intent intent = new Intent("com.valsario.shop.UI.Views.Webview.NFBrowserActivity");
                intent.putExtra("url", url);
                intent.addFlags(flags);
                // Example: a query value nicefilm_extra={"a":"1"} with extras {"b":"2"} yields
                // {"a":"1","b":"2"}; if neither value is JSON, "" is sent.
                String newExtras = mergeExtras(getQueryParam(Uri.parse(url), "nicefilm_extra"), extras);

                return startActivityInternal(context, intent, true, false, newExtras);
            } else {
                Intent intent = new Intent("com.valsario.shop.UI.Views.Webview.NFBrowserActivity");
                intent.putExtra("url", url);
                intent.addFlags(flags);
                String newExtras = mergeExtras(getQueryParam(Uri.parse(url), "nicefilm_extra"), extras);

                return startActivityInternal(context, intent, true, false, newExtras);
            }

        } else if (url.startsWith("yunbayshop")) { // 应用内scheme
            // URLs with the app's own scheme prefix open as ACTION_VIEW intents; this is the only
            // branch that falls back to the error activity on failure.
            Uri uri = Uri.parse(url);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.addFlags(flags);

            String newExtras = mergeExtras(getQueryParam(uri, "nicefilm_extra"), extras);

            return startActivityInternal(context, intent, true, true, newExtras);

        } else {
            // 读取外部的URL协议处理
            Uri uri = Uri.parse(url);

            // Any other scheme is left to whatever activity the system resolves for ACTION_VIEW,
            // with no error fallback.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.addFlags(flags);

            String newExtras = mergeExtras(getQueryParam(uri, "nicefilm_extra"), extras);

            return startActivityInternal(context, intent, true, false, newExtras);
        }
    }

    /**
     * method: openUrlWithExtras<BR>
     * description: 以默认flags打开URL<BR>
     */
    public boolean openUrlWithExtras(Context context, String url, String extras) {
        // Flags of 0 add nothing to the built intent.
        return openUrl(context, url, 0, extras);
    }

}
