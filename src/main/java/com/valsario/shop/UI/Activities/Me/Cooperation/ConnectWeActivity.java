/*
 * A contact screen built like the cooperation screen: initView sets the layout, and initListeners
 * attaches one listener that acts on the id of the view clicked. The close view finishes the
 * activity and the website view opens the shop site through AppRouter. Any of the three mail views
 * copies the same address and shows the copy-success toast.
 */
package com.valsario.shop.UI.Activities.Me.Cooperation;

import android.view.View;

import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Activity.BaseActivity;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.utils.ClipboardUtils;

/**
 * 联系我们
 */

public class ConnectWeActivity extends BaseActivity
{
    @Override
    protected void initData()
    {

    }

    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_connect_we);

    }

    @Override
    protected void releaseResources()
    {

    }

    @Override
    protected void initListeners()
    {
        // These lookups need the layout from initView already in place, or findViewById returns
        // null.
        findViewById(R.id.exit).setOnClickListener(clickListener);
        findViewById(R.id.tv_visit_www).setOnClickListener(clickListener);
        findViewById(R.id.tv_copy_mail).setOnClickListener(clickListener);
        findViewById(R.id.tv_copy_mail_1).setOnClickListener(clickListener);
        findViewById(R.id.tv_copy_mail_2).setOnClickListener(clickListener);
    }

    /**
     * One listener is shared by five views; ids outside the switch do nothing.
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
                case R.id.tv_visit_www:
                    AppRouter.getInstance().openUrlWithExtras(ConnectWeActivity.this, "https://www.mall.example", null);
                    break;
                case R.id.tv_copy_mail:
                // Three separate mail labels share one action, so each copies the identical
                // address and shows the same toast.
                case R.id.tv_copy_mail_1:
                case R.id.tv_copy_mail_2:
                    ClipboardUtils.copyText(ConnectWeActivity.this, "service@mall.example");
                    UiUtils.showToastResource(ConnectWeActivity.this, R.string.yf_business_copy_email_success);
                    break;
            }
        }
    };
}
