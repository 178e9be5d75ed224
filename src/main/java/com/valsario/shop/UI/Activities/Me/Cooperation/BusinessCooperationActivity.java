/*
 * A static business-cooperation screen. initView sets the layout, then initListeners attaches one
 * shared click listener to four views. A click closes the screen, copies a fixed mail address to
 * the clipboard and shows a confirmation toast, or opens the shop website through AppRouter.
 * initData and releaseResources are empty because nothing is loaded or registered.
 */
package com.valsario.shop.UI.Activities.Me.Cooperation;

import android.view.View;

import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Activity.BaseActivity;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.utils.ClipboardUtils;

/**
 * 商务合作
 */

public class BusinessCooperationActivity extends BaseActivity
{


    @Override
    protected void initData()
    {

    }

    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_business_cooperation);
    }

    @Override
    protected void releaseResources()
    {

    }

    @Override
    protected void initListeners()
    {
        // These lookups resolve against the layout set in initView, so that layout must be in
        // place before this runs.
        findViewById(R.id.exit).setOnClickListener(clickListener);
        findViewById(R.id.tv_copy_email).setOnClickListener(clickListener);
        findViewById(R.id.tv_copy_visit).setOnClickListener(clickListener);
        findViewById(R.id.tv_copy_www).setOnClickListener(clickListener);
    }

    /**
     * A single listener serves all four views and picks its action from the clicked view's id; any
     * id not listed is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.exit:
                    finish();
                    break;
                case R.id.tv_copy_email:
                    //复制邮箱
                    ClipboardUtils.copyText(BusinessCooperationActivity.this, "service@mall.example");
                    UiUtils.showToastResource(BusinessCooperationActivity.this, R.string.yf_business_copy_email_success);
                    break;
                case R.id.tv_copy_visit:
                // The visit and website labels fall through to the same action, which opens the
                // site with no extras.
                case R.id.tv_copy_www:
                    AppRouter.getInstance().openUrlWithExtras(BusinessCooperationActivity.this, "https://www.mall.example", null);
                    break;
            }
        }
    };
}
