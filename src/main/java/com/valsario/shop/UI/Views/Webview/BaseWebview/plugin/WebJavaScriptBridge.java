/*
 * Exposes methods that page JavaScript can call and forwards each one to a JsCallback: closing,
 * opening a new window and refreshing. A call is dropped when the callback is null. openNewWeb
 * URL-decodes its address as UTF-8 before forwarding it.
 */
package com.valsario.shop.UI.Views.Webview.BaseWebview.plugin;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.dravilix.base.utils.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebJavaScriptBridge extends BasePlugin {
    private JsCallback callback;
    private Context context;

    /**
     * Implemented by the browser fragment; these methods are called on the WebView's JavaScript
     * thread, not the UI thread.
     */
    public static interface JsCallback {
        public void openNewWindow(String url, int mode);

        public void isVisibilityListener();

        public void onRefresh();
    }

    public WebJavaScriptBridge(Context context, JsCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @JavascriptInterface
    public void closeWeb() {
        Log.d("BaseWebJavaScript", "closeWeb");
        if (this.callback != null) {
            this.callback.isVisibilityListener();
        }

    }

    @JavascriptInterface
    public void openNewWeb(String url, int mode) {
        if (callback != null) {
            try {
                // Decoding turns "%2F" into "/" and "+" into a space. If decoding throws, the
                // trace is printed and the request is dropped.
                String decodeUrl = URLDecoder.decode(url, "utf-8");
                this.callback.openNewWindow(decodeUrl, mode);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    @JavascriptInterface
    public void refreshWeb() {
        Log.d("BaseWebJavaScript", "refreshWeb");
        if (this.callback != null) {
            this.callback.onRefresh();
        }
    }

}
