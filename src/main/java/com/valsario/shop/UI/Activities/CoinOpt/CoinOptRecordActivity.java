/*
 * Hosts two record lists for one coin type in a swipeable pager: deposits on the first page and
 * withdrawals on the second, with tabs bound to the pager. coin_type from the intent goes to both
 * fragments, and opt_type picks the page shown first. Here opt_type is a page index of 0 or 1,
 * while the fragments use 1 and 2 for the same two kinds of record.
 */
package com.valsario.shop.UI.Activities.CoinOpt;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Activity.BaseActivity;
import com.valsario.shop.UI.Views.Tab.TabLayout;
import com.dravilix.base.utils.DisplayUtils;
import com.dravilix.base.widget.SimpleViewPager;

import java.util.ArrayList;

public class CoinOptRecordActivity extends BaseActivity {

    private SimpleViewPager viewPager;
    private TabLayout tabLayout;
    //充币记录
    private CoinOptRecordFragment rechargeFragment;
    //提币记录
    private CoinOptRecordFragment withdrawFragment;
    //打开页面时 默认选中的页
    private int optType = 0;
    private int coinType = 0;

    @Override
    protected void initData() {
        coinType = getIntent().getIntExtra("coin_type", coinType);
        // CoinOptFillActivity sends 0 here; any other value is passed straight to setCurrentItem
        // below.
        optType = getIntent().getIntExtra("opt_type", optType);

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_coin_opt_record);

        tabLayout = (TabLayout) findViewById(R.id.tab_dividend);
        viewPager = (SimpleViewPager) findViewById(R.id.viewpager_framgment);

        rechargeFragment = new CoinOptRecordFragment();
        // Fragment types 1 and 2 select the deposit and withdrawal queries. Both setters run
        // before the fragments are attached, which matters because the fragment reads these values
        // when it creates its view.
        rechargeFragment.setOptType(1);
        rechargeFragment.setCoinType(coinType);
        withdrawFragment = new CoinOptRecordFragment();
        withdrawFragment.setOptType(2);
        withdrawFragment.setCoinType(coinType);

        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0 and 1 map to the two fragments built above, in the same order as the
                // tab titles below.
                return position == 0 ? rechargeFragment : withdrawFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        viewPager.setCurrentItem(optType);

        ArrayList<String> tabTitles = new ArrayList<String>();
        tabTitles.add("充币记录");
        tabTitles.add("提币记录");

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedIndicatorWidth(DisplayUtils.dip2px(this, 20));
        // Titles are matched to tabs by index, so the list's order must follow getItem; a tab
        // count above 2 would make tabTitles.get throw.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                tabAt.setText(tabTitles.get(i));
            }
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initListeners() {
        findViewById(R.id.close_activity).setOnClickListener(closeClickListener);
    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.close_activity:
                    finish();
                    break;
            }
        }
    };

}
