/*
 * Puts the app's TabLayout and a ViewPager with three titled pages into a bare activity, then
 * records every select, unselect and reselect callback in a list. It checks that taps on tab views
 * move the pager, that moving the pager moves the selected tab, that a tab's custom view follows
 * its selection state, and that tapping the selected tab counts as a reselect.
 */
package com.valsario.shop.UI.Views.Tab;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TabLayoutTest {

    @Test
    public void tabsFollowThePagerAndTapsTurnIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        TabLayout tabs = new TabLayout(activity);
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        root.addView(tabs);
        root.addView(pager);
        activity.setContentView(root);
        final String[] titles = {"全部", "待付款", "待收货"};
        // The adapter's page titles become the tab texts when the tabs are bound to the pager.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own view, as instantiateItem returns the view it
                // adds.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = new View(container.getContext());
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabs.setupWithViewPager(pager);
        final List<String> seen = new ArrayList<>();
        // The listener is added after setup, so the initial selection of tab 0 is not recorded.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                seen.add("selected " + tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                seen.add("unselected " + tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                seen.add("reselected " + tab.getPosition());
            }
        });

        assertEquals(3, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        // Only positions 0 to 2 exist, so index 3 yields null.
        assertNull(tabs.getTabAt(3));
        View custom = new View(activity);
        tabs.getTabAt(2).setCustomView(custom);
        // The custom view sits on tab 2, which is not the selected tab at this point.
        assertFalse(custom.isSelected());

        // The tab views are the layout's direct children, so child 2 is the third tab, and
        // clicking it selects that tab and moves the pager.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(custom.isSelected());

        // Moving the pager to page 1 unselects tab 2 and selects tab 1, so the click that follows
        // hits the already selected tab.
        pager.setCurrentItem(1);
        tabs.getChildAt(1).performClick();
        assertEquals(1, tabs.getSelectedTabPosition());
        assertFalse(custom.isSelected());
        // Trace: the click on tab 2 gives unselected 0 and selected 2, the pager move gives
        // unselected 2 and selected 1, and the second click gives reselected 1.
        assertEquals("[unselected 0, selected 2, unselected 2, selected 1, reselected 1]", seen.toString());
    }
}
