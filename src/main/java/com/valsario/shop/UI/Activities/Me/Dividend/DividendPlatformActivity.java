/*
 * A static platform-dividend screen: initView inflates its layout, and the only listener closes
 * the activity. No data is loaded and nothing needs releasing.
 */
package com.valsario.shop.UI.Activities.Me.Dividend;

import android.view.View;

import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Activity.BaseActivity;

/**
 * 平台分红
 */

public class DividendPlatformActivity extends BaseActivity
{

    @Override
    protected void initData()
    {

    }

    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_dividend_platform);
    }

    @Override
    protected void releaseResources()
    {

    }

    @Override
    protected void initListeners()
    {
        findViewById(R.id.close_activity).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }
}
