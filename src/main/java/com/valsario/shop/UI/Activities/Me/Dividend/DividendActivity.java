/*
 * A two-tab dividend container. A SimpleViewPager holds the personal-earnings fragment at position
 * 0 and the platform fragment at position 1. A TabLayout is bound to the pager, and each tab gets
 * a custom DividendTabView label. Both fragments are created once in initView and kept in fields,
 * so the adapter returns the same instances on every getItem call. The only listener closes the
 * activity.
 */
package com.valsario.shop.UI.Activities.Me.Dividend;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Activity.BaseActivity;
import com.valsario.shop.UI.Views.Tab.TabLayout;
import com.valsario.shop.UI.Views.UIModel.DividendTabView;
import com.dravilix.base.utils.DisplayUtils;
import com.dravilix.base.widget.SimpleViewPager;

import java.util.ArrayList;

/**
 * 平台分红 tab容器ACTIVITY
 */

public class DividendActivity extends BaseActivity
{
    private TabLayout tabLayout;
    private SimpleViewPager viewPager;
    private DividendMeFragment meFragment;
    private DividendPlatformFragment platformFragment;
    @Override
    protected void initData()
    {
    }

    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_dividend);
        tabLayout = (TabLayout) findViewById(R.id.tab_dividend);
        viewPager = (SimpleViewPager) findViewById(R.id.viewpager_framgment);
        meFragment = new DividendMeFragment();
        platformFragment = new DividendPlatformFragment();
        // A limit of 2 keeps the page that is not shown alive, so switching tabs does not rebuild
        // either fragment.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 returns the platform fragment; getCount restricts
                // positions to 0 and 1.
                return position == 0 ? meFragment : platformFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        ArrayList<String> tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.yf_dividend_my));
        tabTitles.add(getString(R.string.yf_dividend_platform));
        // The loop below walks getTabCount and getTabAt, so it depends on the tabs existing after
        // this binding.
        tabLayout.setupWithViewPager(viewPager);
        // The indicator width is a fixed 20dp, converted to pixels for the screen density.
        tabLayout.setSelectedIndicatorWidth(DisplayUtils.dip2px(this, (float) 20));
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            DividendTabView view = new DividendTabView(this);
            // This guards against more tabs than titles; such a tab gets a custom view with no
            // text.
            if (i < tabTitles.size()) {
                view.setTabText(tabTitles.get(i));
            }
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // getTabAt may return null, and then that custom view is dropped.
            if (tab != null) {
                tab.setCustomView(view);
            }
        }
    }

    @Override
    protected void releaseResources()
    {

    }

    @Override
    protected void initListeners()
    {
        View view = findViewById(R.id.close_activity);
        view.setOnClickListener(closeListener);
    }

    private View.OnClickListener closeListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.close_activity:
                    finish();
                    break;
            }
        }
    };
}
