/*
 * A simple earnings screen that only inflates its layout and attaches two click handlers. The
 * close view finishes the activity. The help icon builds a RecordHelpDialog, fills its title and
 * content from string resources, and shows it.
 */
package com.valsario.shop.UI.Activities.Me.Dividend;

import android.view.View;

import com.valsario.shop.R;
import com.valsario.shop.UI.Activities.Me.AssetRecord.RecordHelpDialog;
import com.valsario.shop.UI.Views.Activity.BaseActivity;

/**
 * 我的收益
 */

public class DividendMeActivity extends BaseActivity
{

    @Override
    protected void initData()
    {

    }

    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_dividend_me);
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

        findViewById(R.id.img_help).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each tap builds a fresh dialog, so no dialog state carries over between clicks.
                RecordHelpDialog dialog = new RecordHelpDialog(DividendMeActivity.this);
                dialog.setTitle(getString(R.string.yf_red_packet_is_what));
                dialog.setContent(getString(R.string.yf_red_packet_tips));
                dialog.show();
            }
        });
    }
}
