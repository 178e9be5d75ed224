/*
 * Shows a help web page in an embedded browser fragment under a custom toolbar. The toolbar's
 * action button opens a feedback page keyed by the current user's ID, and the close button
 * finishes the activity.
 */
package com.valsario.shop.UI.Activities.Me.Help;

import android.view.View;
import android.widget.LinearLayout;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.R;
import com.valsario.shop.Data.Login.LoginService;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Activity.BaseCustomToolBarActivity;
import com.valsario.shop.UI.Views.Webview.BaseWebview.NFBrowserFragment;

public class HelpWebActivity extends BaseCustomToolBarActivity {
    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        super.initView();
        // The toolbar action button gets its label and is made visible here. Its taps arrive in
        // onActionClicked.
        setOkButtonText("意见反馈");
        setOkButtonVisible(true);
        NFBrowserFragment fragment2 = (NFBrowserFragment)
                getSupportFragmentManager().findFragmentById(R.id.nf_browser);
        // The fragment comes from the inflated layout. If it is not found, no page is loaded and
        // the screen stays blank.
        if (fragment2 != null) {
            fragment2.loadUrl("https://m.mall.example/cn/help");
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


    @Override
    protected void onActionClicked() {
        // The login plugin is looked up again on each tap, so the user ID added to the feedback
        // address is the one for the current session.
        LoginService loginInfo = (LoginService) ValsarioApplication.findPlugin("LOGIN_INFO");
        AppRouter.getInstance().openUrlWithExtras(HelpWebActivity.this,
                "https://m.mall.example/cn/feedback/" + loginInfo.getUserID(), "");
    }
}
