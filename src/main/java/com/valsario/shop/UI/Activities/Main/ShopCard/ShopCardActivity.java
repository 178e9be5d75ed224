/*
 * Hosts one SwitchShopCardFragment in the activity's root layout and passes lifecycle events on to
 * it. The tab to open comes from the launching intent's "type" extra. The fragment's close
 * callback finishes the activity, and onPause and onResume call the fragment's onDisappear and
 * onAppear.
 */
package com.valsario.shop.UI.Activities.Main.ShopCard;

import android.support.v4.app.FragmentTransaction;

import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Activity.BaseActivity;

public class ShopCardActivity extends BaseActivity {

    private SwitchShopCardFragment cardFragment;
    private int cardType = 1;

    @Override
    protected void initData() {
        // Keeps the field's default of 1 when the intent carries no "type" extra.
        cardType = getIntent().getIntExtra("type", cardType);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_shop_card);
        cardFragment = new SwitchShopCardFragment();
        cardFragment.setCenter(true);
        cardFragment.setDefaultTab(cardType);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.ll_root, cardFragment);
        transaction.commit();
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initListeners() {
        // Needs cardFragment to have been built in initView; called earlier, this would throw a
        // NullPointerException.
        cardFragment.setCloseListener(new SwitchShopCardFragment.CloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Guards against a pause or resume arriving before initView has created the fragment.
        if(cardFragment!=null){
            cardFragment.onDisappear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(cardFragment!=null){
            cardFragment.onAppear();
        }
    }
}
