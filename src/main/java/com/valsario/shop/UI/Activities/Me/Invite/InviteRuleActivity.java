/*
 * Shows a static invite-rules layout with a close control that finishes the activity. It loads no
 * data and holds no resources.
 */
package com.valsario.shop.UI.Activities.Me.Invite;

import android.view.View;

import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Activity.BaseActivity;

public class InviteRuleActivity extends BaseActivity {
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_invite_friends_rule);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initListeners() {
        findViewById(R.id.close_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
