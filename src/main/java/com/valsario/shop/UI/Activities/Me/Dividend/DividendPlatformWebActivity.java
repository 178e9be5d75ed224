/*
 * Shows a web page inside a toolbar screen. The close button finishes the activity, and
 * onActionClicked opens the personal dividend screen without closing this one.
 */
package com.valsario.shop.UI.Activities.Me.Dividend;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Activity.BaseCustomToolBarActivity;
import com.valsario.shop.UI.Views.Webview.BaseWebview.NFBrowserFragment;

public class DividendPlatformWebActivity extends BaseCustomToolBarActivity {
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("现金红包");
        setOkButtonVisible(true);
        NFBrowserFragment browserFragment = (NFBrowserFragment) getSupportFragmentManager()
                .findFragmentById(R.id.nf_browser);
        // The browser fragment comes from the layout by id; if it is absent, no page is loaded.
        if (browserFragment != null) {
            browserFragment.loadUrl("https://m.shop.example/cn/dataCenter");
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected View createContentView() {
        return LinearLayout.inflate(this, R.layout.activity_web_divident_plaform, null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    /**
     * Starts DividendMeActivity by its action string through AppRouter. Unlike onCloseClicked, it
     * does not finish this screen.
     */
    @Override
    protected void onActionClicked() {
        Intent intent = new Intent("com.valsario.shop.UI.Activities.Me.Dividend.DividendMeActivity");
        AppRouter.getInstance().startActivity(this, intent, "");
    }
}
