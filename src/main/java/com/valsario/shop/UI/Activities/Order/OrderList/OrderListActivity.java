/*
 * Shows the user's orders as five swipeable tabs, each backed by its own OrderListFragment built
 * with list types 0 to 4. initData reads the starting tab from the intent, and initView then
 * builds the fragments, attaches them through a FragmentPagerAdapter, selects that tab and
 * replaces every tab header with a custom OrderTabView. Each fragment fetches and refreshes its
 * own list, so the activity only wires views together and finishes on close.
 */
package com.valsario.shop.UI.Activities.Order.OrderList;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;

import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Activity.BaseCustomToolBarActivity;
import com.valsario.shop.UI.Views.Tab.TabLayout;
import com.dravilix.base.utils.DisplayUtils;
import com.dravilix.base.widget.SimpleViewPager;

import java.util.ArrayList;

/**
 *  我的订单界面
 */
public class OrderListActivity extends BaseCustomToolBarActivity {
    private SimpleViewPager viewPager;
    private TabLayout tabLayout;
    private OrderListFragment allFragment;
    private OrderListFragment noPayFragment;
    private OrderListFragment shippingFragment;
    private OrderListFragment shoppedFragment;
    private OrderListFragment hasPayFragment;
    /**
     * Index of the tab shown first; initData overwrites it from the "page" extra before initView
     * uses it.
     */
    private int initialPage = 0;

    @Override
    protected void initData() {
        // A missing "page" extra falls back to 0 (all orders); values 0 to 4 pick the matching tab
        // in getItem's order.
        initialPage = getIntent().getIntExtra("page", 0);
    }

    @Override
    protected void initView() {
        super.initView();
        tabLayout = (TabLayout) findViewById(R.id.tab_order_list);
        viewPager = (SimpleViewPager) findViewById(R.id.viewpager_framgment);

        // Each fragment gets its list type right after construction, before the pager can create
        // its view, since the fragment reads the type when building its adapter and request.
        allFragment = new OrderListFragment();
        allFragment.setListType(0);
        noPayFragment = new OrderListFragment();
        noPayFragment.setListType(1);
        shippingFragment = new OrderListFragment();
        shippingFragment.setListType(2);
        shoppedFragment = new OrderListFragment();
        shoppedFragment.setListType(3);
        hasPayFragment = new OrderListFragment();
        hasPayFragment.setListType(4);
        // A limit of 5 with only 5 pages asks the pager to keep every tab's fragment, and its
        // loaded list, alive while swiping.
        viewPager.setOffscreenPageLimit(5);
        // The adapter hands back the fragments built above instead of making new ones, so the
        // references held in the fields stay the instances actually shown.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position){
                    case 0:
                        return allFragment;
                    case 1:
                        return noPayFragment;
                    case 2:
                        return shippingFragment;
                    case 3:
                        return shoppedFragment;
                    case 4:
                        return hasPayFragment;
                    // Any position outside 0 to 4 falls back to the all-orders fragment rather
                    // than returning null.
                    default:
                        return allFragment;
                }
            }

            @Override
            public int getCount() {
                return 5;
            }
        });
        // Called after setAdapter so the pager has pages to select; for example a "page" extra of
        // 3 opens the fourth tab.
        viewPager.setCurrentItem(initialPage);

        // Titles are added in the same order as the pager positions; title i labels the tab for
        // page i.
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.yf_order_all));
        titles.add(getString(R.string.yf_order_no_pay));
        titles.add(getString(R.string.yf_order_shopping));
        titles.add(getString(R.string.yf_order_shopped));
        titles.add(getString(R.string.yf_order_has_pay));
        // Tabs are created from the pager before the loop below reads getTabCount, so the custom
        // views line up one-to-one with the pages.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedIndicatorWidth(DisplayUtils.dip2px(this, 20.0F));
        //初始化Tab
        for (int i = 0; i<tabLayout.getTabCount(); i++){
            // A fresh OrderTabView is built for each tab; the size check leaves the text unset if
            // there were ever more tabs than titles.
            com.valsario.shop.UI.Views.UIModel.OrderTabView orderTabView = new com.valsario.shop.UI.Views.UIModel.OrderTabView(this);
            if (i < titles.size()){
                orderTabView.setTabText(titles.get(i));
            }
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // getTabAt can return null, so a missing tab is skipped instead of crashing.
            if (null != tab) tab.setCustomView(orderTabView);
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_order_list, null);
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

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){

            }
        }
    };
}
