/*
 * Shows the recent-session screen by inflating its layout as the content of the custom-toolbar
 * base activity. The data, view, resource and action hooks do nothing of their own, and the
 * toolbar close button finishes the activity.
 */
package com.valsario.shop.UI.Activities.IM.Recent;

import android.view.LayoutInflater;
import android.view.View;

import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Activity.BaseCustomToolBarActivity;

public class RecentSessionActivity extends BaseCustomToolBarActivity {
    
    @Override
    protected View createContentView() {
        // Inflating with a null parent means the layout root's own layout_* attributes are not
        // applied.
        return LayoutInflater.from(this).inflate(R.layout.activity_im_recent_session, null);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        super.initView();
        
    }

    @Override
    protected void releaseResources() {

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

    }
}
