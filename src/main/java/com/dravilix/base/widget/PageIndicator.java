package com.dravilix.base.widget;

import android.support.v4.view.ViewPager;

/**
 * An indicator of the pages of a ViewPager; it follows the pager as its page change listener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	void setViewPager(ViewPager view);

	void setCurrentItem(int item);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
