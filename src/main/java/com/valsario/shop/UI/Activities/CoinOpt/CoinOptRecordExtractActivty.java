/*
 * Shows a single withdrawal-record list by adding a CoinOptRecordFragment with operation type 2
 * and coin type 2 into the ll_root container, without tabs or intent extras; the toolbar close
 * button finishes the screen and its action button does nothing.
 */
package com.valsario.shop.UI.Activities.CoinOpt;

import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Activity.BaseCustomToolBarActivity;

public class CoinOptRecordExtractActivty extends BaseCustomToolBarActivity{
    //提币记录控件
    private CoinOptRecordFragment recordFragment;

    @Override
    protected void initData() {

    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_coin_opt_record_extract, null);
    }

    @Override
    protected void initView() {
        super.initView();
        recordFragment = new CoinOptRecordFragment();
        // Both setters must run before the commit, since the fragment reads them when it builds
        // its view.
        recordFragment.setOptType(2);
        recordFragment.setCoinType(2);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.ll_root, recordFragment);
        transaction.commit();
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
