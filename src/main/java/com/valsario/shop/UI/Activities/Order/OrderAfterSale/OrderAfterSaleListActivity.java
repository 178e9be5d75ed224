/*
 * Shows the after-sale order list by hosting a single OrderListFragment set to list type 5 inside
 * this activity's root layout; the close button finishes the activity.
 */
package com.valsario.shop.UI.Activities.Order.OrderAfterSale;

import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.valsario.shop.R;
import com.valsario.shop.UI.Activities.Order.OrderList.OrderListFragment;
import com.valsario.shop.UI.Views.Activity.BaseCustomToolBarActivity;

/**
 *  售后列表页
 */
public class OrderAfterSaleListActivity extends BaseCustomToolBarActivity{
    private OrderListFragment orderListFragment;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        super.initView();
        orderListFragment = new OrderListFragment();
        // The type is set before the fragment is added, because the fragment reads it in
        // createView to choose adapter mode 1 and to request status 100.
        orderListFragment.setListType(5);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.ll_root, orderListFragment);
        ft.commit();
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected View createContentView() {
        // The layout is inflated without a parent; the base toolbar activity decides where this
        // view goes.
        return LayoutInflater.from(this).inflate(R.layout.activity_order_after_sale, null);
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
