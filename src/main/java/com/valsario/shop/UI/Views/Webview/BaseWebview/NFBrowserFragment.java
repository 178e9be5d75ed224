/*
 * Hosts a WebView in a fragment: it loads a URL, shows load progress and passes page events to an
 * optional BrowserCallback. It exposes named JavaScript plugin objects only to pages whose scheme
 * and host match the last loaded URL. createView inflates the layout once, sets up the WebView,
 * registers any plugins already requested and loads any URL given before the view existed. Page
 * JavaScript reaches the fragment through the JsCallback methods. These post numbered messages to
 * MessageHandler, which runs them on the thread that created the fragment: 1 asks the host to
 * close, 2 reloads and 3 reports a URL change. currentUrl is set by loadUrl and read by both the
 * navigation check and the plugin origin check.
 */
package com.valsario.shop.UI.Views.Webview.BaseWebview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.Router.url.UrlMatcher;
import com.valsario.shop.UI.Views.Fragment.BaseFragment;
import com.valsario.shop.UI.Views.Webview.BaseWebview.useragent.UserAgentHelper;
import com.valsario.shop.UI.Views.Webview.BaseWebview.plugin.WebJavaScriptBridge;
import com.valsario.shop.log.LogHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 基础Webview
 */
public class NFBrowserFragment extends BaseFragment implements WebJavaScriptBridge.JsCallback {
    /**
     * Optional receiver for host events; every call site checks it for null first.
     */
    private BrowserCallback callback;
    //刷新布局
    private SwipeRefreshLayout refreshLayout;
    // Web视图
    private WebView webView;
    /**
     * Last URL passed to loadUrl. It is kept even while webView is null so createView can load it
     * later, and it is the reference origin for plugin exposure.
     */
    private String currentUrl = null;
    /**
     * When true, the bar starts GONE and both progress updates and the delayed hide are skipped.
     */
    private boolean progressHidden;
    // 进度条
    private ProgressBar progressBar;
    /**
     * Default Handler, bound to the looper of the thread that builds the fragment.
     * JavascriptInterface methods run on a WebView background thread, so their work is posted
     * here.
     */
    private Handler handler = new MessageHandler();

    /**
     * Names requested through initJavascript; a set, so repeated names are kept once, and it
     * outlives view recreation.
     */
    private Set<String> pluginNames = new HashSet<>();
    private ViewGroup rootView;
    /**
     * Plugin instances cached by name, so registering again reuses the same object rather than
     * building a new bridge.
     */
    private HashMap<String, Object> pluginObjects = new HashMap<String, Object>();

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Brings the bar back for a new load after onPageFinished has hidden it.
            if (View.GONE == progressBar.getVisibility() && !progressHidden) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (!progressHidden) {
                progressBar.setProgress(newProgress);
            }
        }

        // Returning true claims the chooser request, so completing filePathCallback is left to the
        // host callback.
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            if (callback != null) {
                callback.onFileChooserRequested(filePathCallback);
            }
            return true;
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView webView, String url) {
            LogHelper.logDebug("NFBrowserFragment", "onPageFinished: " + url);
            if (!progressHidden) {
                // The one-second delay leaves the finished bar visible briefly before it is
                // hidden.
                progressBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 1000);
            }
            if (callback != null) {
                callback.onPageLoaded(webView, url);
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            LogHelper.logDebug("NFBrowserFragment", "onPageStarted: " + url);
            // Decides again, for every page start, whether this page's origin may see the plugins.
            updateJavascript(url);
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            LogHelper.logInfo("NFBrowserFragment", "url: " + s1 + " errorCode: " + i + " description: " + s);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load instead of proceeding.
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogHelper.logDebug("NFBrowserFragment", "shouldOverrideUrlLoading url: " + url);
            // Non-http links are handed to the app router, and returning true keeps the WebView
            // from trying to load them.
            if (!UrlMatcher.isHttpUrl(url)) {
                AppRouter.getInstance().openUrlWithExtras(getActivity(), url, null);
                return true;
            } else {
                // currentUrl changes only through loadUrl, so every in-page link to a different
                // address reports a URL change, even after earlier in-page navigations.
                if (!url.equals(currentUrl)) {
                    handler.sendEmptyMessage(3);
                }
                updateJavascript(url);
                // Returning false lets the WebView load the http URL itself.
                return false;
            }
        }
    };


    @Override
    protected View createView(LayoutInflater inflater) {
        // The inflated tree is kept across view recreation, so later calls only look up the
        // children again and reconfigure them.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_browser, null);
        }
        refreshLayout = rootView.findViewById(R.id.sl_refresh);
        webView = (WebView) rootView.findViewById(R.id.browser_webview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.browser_progress);
        progressBar.setVisibility(progressHidden ? View.GONE : View.VISIBLE);
        setupWebView();
        // initJavascript skips addJavascriptInterface while webView is null, so names added before
        // the view existed are registered here.
        if (pluginNames != null && !pluginNames.isEmpty()) {
            initJavascript();
        }
        // Loads a URL that loadUrl recorded before the WebView existed.
        if (!TextUtils.isEmpty(currentUrl)) {
            loadUrl(currentUrl);
        }
        return rootView;
    }


    /**
     * 设置webview
     */
    private void setupWebView() {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setPersistentDrawingCache(0);
        // The listener only logs; no download is started.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                LogHelper.logDebug("NFBrowserFragment", "onDownloadStart url: " + url + " userAgent: " + userAgent
                        + " contentDisposition: " + contentDisposition + " mimetype: " + mimetype + " contentLength: " + contentLength);
            }
        });
        WebSettings webSettings = webView.getSettings();
        webView.requestFocusFromTouch();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAppCacheEnabled(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setLightTouchEnabled(false);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setNeedInitialFocus(false);
        webSettings.setSupportMultipleWindows(false);
        // With caching off, every request goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        // Adds the app's screen and channel token to the platform default agent.
        webSettings.setUserAgentString(UserAgentHelper.appendAppInfo(webSettings.getUserAgentString()));
        // Mixed-content mode exists only from API 21.
        if(Build.VERSION.SDK_INT >= 21){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        LogHelper.logDebug("NFBrowserFragment", "UserAgent: " + webSettings.getUserAgentString());
        webView.setFocusable(true);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        CookieManager.getInstance().setAcceptCookie(true);
    }

    @Override
    protected void initData() {

    }

    public interface BrowserCallback {
        public void onFileChooserRequested(ValueCallback<Uri[]> filePathCallback);

        public void onUrlChanged();

        public void onPageLoaded(WebView webView, String url);

        public void onCloseRequested();
    }

    /**
     * 设置回调
     */
    public void setCallback(BrowserCallback callback) {
        this.callback = callback;
    }

    /**
     * 加载url
     */
    public void loadUrl(String url) {
        // With no WebView yet this only records the URL, and createView loads it later.
        LogHelper.logInfo("NFBrowserFragment", "load url:" + url);
        if (webView != null) {
            webView.loadUrl(url);
        }
        currentUrl = url;
    }

    @Override
    public void openNewWindow(String url, int mode) {
        try {
            Intent intent = new Intent("com.valsario.shop.UI.Views.Webview.NFBrowserActivity");
            intent.putExtra("url", url);
            intent.putExtra("show_back_ico", true);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化JS操作
     */
    @SuppressLint("JavascriptInterface")
    public void initJavascript(String... names) {
        LogHelper.logDebug("NFBrowserFragment", "initJavascript");
        if (names != null && names.length > 0) {
            pluginNames.addAll(Arrays.asList(names));
        }
        if (pluginNames != null && !pluginNames.isEmpty()) {
            Iterator iterator = pluginNames.iterator();

            while (iterator.hasNext()) {
                String pluginName = (String) iterator.next();
                Object plugin = pluginObjects.get(pluginName);
                if (plugin == null && "BaseWebPlugin".equals(pluginName)) {
                    plugin = new WebJavaScriptBridge(this.getActivity(), this);
                    pluginObjects.put(pluginName, plugin);
                }

                if (plugin != null && webView != null) {
                    webView.addJavascriptInterface(plugin, pluginName);
                }
            }

        }
    }

    /**
     * 仅对与加载地址同源的页面开放JS插件
     */
    private void updateJavascript(String url) {
        // Null URLs parse as empty, which has a null host, so the plugins are removed.
        Uri page = Uri.parse(url == null ? "" : url);
        Uri base = Uri.parse(currentUrl == null ? "" : currentUrl);
        // Only scheme and host are compared, host without case. For example, if currentUrl uses
        // https on host H, a page on https and h (any path or port) gets the plugins, while a page
        // on http and H has them removed.
        if (page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
                && TextUtils.equals(page.getScheme(), base.getScheme())) {
            initJavascript();
        } else if (webView != null) {
            // Removes every requested name, whether it was ever registered or not.
            for (String name : pluginNames) {
                webView.removeJavascriptInterface(name);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initViews() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared after 1200 ms whether or not the reload has finished.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1200);
                reloadPage();
            }
        });
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void isVisibilityListener() {
        // Called from page JavaScript and from onBackPressed, so it goes through the handler.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onRefresh() {
        handler.sendEmptyMessage(2);
    }

    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 1 close request, 2 reload, 3 URL changed.
            switch (msg.what) {
                case 1:
                    if (callback != null) {
                        callback.onCloseRequested();
                    }
                    break;
                case 2:
                    reloadPage();
                    break;
                case 3:
                    if (callback != null) {
                        callback.onUrlChanged();
                    }
                    break;
            }
        }
    }

    /**
     * 返回
     */
    @Override
    public boolean onBackPressed() {
        // Back is always consumed. It steps back in the WebView history if there is any, otherwise
        // it asks the host to close.
        if (webView.canGoBack()) {
            webView.goBack();//返回上一页面
            handler.sendEmptyMessage(3);
        } else {
            isVisibilityListener();
        }
        return true;
    }

    public void reloadPage() {
        // Needs createView to have run; webView is not null-checked here.
        webView.reload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the options menu callbacks below.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogHelper.logDebug("NFBrowserFragment", "onDestroy");
        // The WebView is detached from its parent before destroy.
        if (webView != null) {
            if (rootView != null) {
                rootView.removeView(webView);
            }
            webView.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogHelper.logDebug("NFBrowserFragment", "onPause");
        super.onPause();
        if (webView != null) {
            // pauseTimers pauses JavaScript timers for all WebViews in the process, not just this
            // one. onResume reverses it.
            webView.pauseTimers();
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.logDebug("NFBrowserFragment", "onResume");

        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
    }


}
