/*
 * Error screen shown inside the toolbar frame using the activity_error layout. In initData it
 * looks up the upgrade plugin, puts its lifecycle in silent mode and attaches this activity to it,
 * then releases it in releaseResources. The close button finishes the activity.
 */
package com.valsario.shop.UI.Views.Activity;

import android.view.LayoutInflater;
import android.view.View;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.R;
import com.valsario.shop.Upgrade.UpdateHost;
import com.valsario.shop.Upgrade.UpdateLifecycle;

public class ErrorActivity extends BaseCustomToolBarActivity implements View.OnClickListener {

    private UpdateHost upgradeManager;
    private UpdateLifecycle upgradeController;

    @Override
    protected void initData() {
        // The cast expects the plugin registered under this key to be an UpdateHost.
        upgradeManager = (UpdateHost) ValsarioApplication.findPlugin("UPGRADE_MGR");
        upgradeController = upgradeManager.getLifecycle();
        upgradeController.setSilent(true);
        upgradeController.attachContext(this);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void releaseResources() {
        // Releases the controller attached in initData; BaseActivity calls this from onDestroy
        // before super.onDestroy.
        upgradeController.release();
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent; the container then adds it with FrameLayout's default
        // parameters.
        return inflater.inflate(R.layout.activity_error, null);
    }


    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onActionClicked() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {

            default:
                break;
        }
    }
}
