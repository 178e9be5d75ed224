/*
 * Browser screen that collects its url, title and custom data and hosts a web fragment declared in
 * its layout. initData reads each value from an intent extra and falls back to a query parameter
 * of the intent's data URI. initView, which uses those fields, wires the fragment's callbacks and
 * then loads the url. File chooser requests from the page open an image selector, and
 * onActivityResult hands the picked image back through the stored callback. Back and key events go
 * to the fragment first.
 */
package com.valsario.shop.UI.Views.Webview;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Activity.BaseActivity;
import com.valsario.shop.UI.Views.Webview.BaseWebview.NFBrowserFragment;
import com.valsario.shop.UI.Widgets.UiUtils;

/**
 * <p/>
 * 网页跳转
 * 参数列表：
 * url 需要跳转的网址
 * title 页面的标题，不设置的话会自动获取网页的标题
 * browser_page 网页类型
 * custom_data 自定义网页数据
 * <p/>
 * 跳转方式：
 * 直接startActiviy
 * 通过applink
 */
public class NFBrowserActivity extends BaseActivity {

    private RelativeLayout returnButton;
    private RelativeLayout closeButton;
    private TextView titleView;

    private NFBrowserFragment fragment;
    private String url;
    private String title;
    private String customData;
    /**
     * Held from a file chooser request until its result arrives; cleared after an answer so each
     * callback is answered once.
     */
    private ValueCallback<Uri[]> filePathCallback;


    /**
     * 0 stands for unset, so an extra of 0 also falls back to the URI parameter.
     */
    private int browserPage = 0;
    /**
     * Passed to openImageSelector; onActivityResult matches the same value as the literal 1002.
     */
    private final int requestCode = 1002;

    @Override
    protected void initData() {
        Uri intentUrl = getIntent().getData();

        // Extras take precedence; a null extra falls back to the data URI's parameter of the same
        // name.
        url = getIntent().getStringExtra("url");
        if (url == null) {
            url = UiUtils.getParam(intentUrl, "url");
        }

        title = getIntent().getStringExtra("title");
        if (title == null) {

            title = UiUtils.getParam(intentUrl, "title");
        }

        customData = getIntent().getStringExtra("custom_data");
        if (customData == null) {
            customData = UiUtils.getParam(intentUrl, "custom_data");
        }

        // A missing extra and an explicit 0 both read as 0, so both go on to the URI lookup.
        browserPage = getIntent().getIntExtra("browser_page", 0);
        if (browserPage == 0) {
            browserPage = UiUtils.getIntParam(intentUrl, "browser_page", 0);
        }
    }


    @Override
    protected void initView() {
        setContentView(R.layout.activity_brower);

        returnButton = (RelativeLayout) findView(R.id.rl_activity_return);
        closeButton = (RelativeLayout) findView(R.id.rl_activity_close);
        titleView = (TextView) findView(R.id.activiy_title);

        // A null title leaves the layout's own text and lets onPageLoaded show the page title
        // instead.
        if (title != null) {
            titleView.setText(title);
        }

        // The fragment is declared in activity_brower, so it exists once setContentView has run.
        fragment = (NFBrowserFragment) getSupportFragmentManager().findFragmentById(R.id.nf_browser_frag);
        // Registered before loadUrl is called below, so the first page loads after this call.
        fragment.initJavascript(new String[]{"BaseWebPlugin"});
        fragment.setCallback(new NFBrowserFragment.BrowserCallback() {
            @Override
            public void onPageLoaded(WebView view, String url) {
                if (title == null) {
                    titleView.setText(view.getTitle());
                }
            }

            @Override
            public void onFileChooserRequested(ValueCallback<Uri[]> callback) {
                // Stored until the image selector returns in onActivityResult.
                filePathCallback = callback;
                UiUtils.openImageSelector(NFBrowserActivity.this, requestCode, false);
            }

            @Override
            public void onCloseRequested() {
                finish();
            }

            @Override
            public void onUrlChanged() {
                // The close button is revealed once the URL changes, giving a way out besides
                // stepping back through pages.
                closeButton.setVisibility(View.VISIBLE);
            }
        });

        // Called last, after the callback is registered.
        markStopPending();
    }

    private void markStopPending() {
        fragment.loadUrl(url);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initListeners() {
        returnButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_activity_return:
                    // Return hands back navigation to the fragment rather than finishing the
                    // activity.
                    if (fragment != null)
                        fragment.onBackPressed();
                    break;

                case R.id.rl_activity_close:
                    finish();
                    break;
            }
        }
    };

    /**
     * 调用系统相册后回调结果
     *
     * @param requestCode 调用时的请求值
     * @param resultCode  调用的结果
     * @param data        返回的图片数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The requestCode parameter shadows the field here; the literal 1002 equals the field's
        // value.
        switch (requestCode) {

            case 1002: {

                if (resultCode == RESULT_OK) {

                    Uri result = data.getData();
                    // This early return skips the reset below, so filePathCallback stays stored.
                    if (result == null)
                        return;

                    if (filePathCallback == null) {
                        UiUtils.showToast(this, "无法获取数据");
                        return;
                    }

                    filePathCallback.onReceiveValue(new Uri[]{result});
                } else {
                    // On cancel or failure the page receives null.
                    if (filePathCallback == null)
                        return;
                    filePathCallback.onReceiveValue(null);
                }

                // Cleared so a later result cannot reach an already-answered callback.
                filePathCallback = null;
            }
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys the fragment consumes stop here; any others get the default handling, such as Back
        // finishing the activity.
        if (fragment != null && fragment.onKeyDown(keyCode, event))
            return true;

        return super.onKeyDown(keyCode, event);
    }
}
