/*
 * Builds one equal-width text tab per page of a ViewPager and keeps the tab selection and the
 * pager's page in step in both directions. A tap calls selectTab, which updates selectedPosition,
 * notifies the listeners and then moves the pager; the pager's page listener calls selectTab only
 * when the page differs from the stored selection, so each change is handled once. dispatchDraw
 * paints the indicator bar under whichever tab selectedPosition names. setupWithViewPager must be
 * called after the pager has its adapter, because the tabs are made from the adapter's count and
 * titles.
 */
package com.valsario.shop.UI.Views.Tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsario.shop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab strip over a ViewPager: setupWithViewPager makes one tab per page, a tap selects that page,
 * and the selected tab is marked by a line under it (selectedIndicatorWidth wide, 0 = tab width).
 */
public class TabLayout extends LinearLayout {

    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final Paint indicatorPaint = new Paint();
    /**
     * Width in pixels; 0 or less means the bar spans the whole tab.
     */
    private int indicatorWidth = 0;
    private int indicatorHeight;
    /**
     * -1 means no tab is selected, and dispatchDraw then draws no bar.
     */
    private int selectedPosition = -1;
    private ViewPager viewPager;
    /**
     * Kept so that a later setupWithViewPager can detach it from the old pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        // 2dp, with the fraction dropped.
        indicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void setupWithViewPager(ViewPager pager) {
        // The old pager stops driving the tabs before they are rebuilt for the new one.
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        removeAllViews();
        tabs.clear();
        // Reset so that the first selectTab below is treated as a new selection rather than a
        // reselection.
        selectedPosition = -1;
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gives no tabs, though the page listener is still attached.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            Tab tab = new Tab(i);
            tab.setText(adapter.getPageTitle(i));
            tabs.add(tab);
            // Width 0 with weight 1 gives each tab an equal share of the strip.
            addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A tap has already selected its tab before turning the pager.
                if (position != selectedPosition) {
                    selectTab(position);
                }
            }
        });
        if (count > 0) {
            // The first selection follows the pager's current page and fires onTabSelected for any
            // listeners already added.
            selectTab(pager.getCurrentItem());
        }
    }

    private void selectTab(int position) {
        // Out-of-range positions are ignored, e.g. a pager page for which no tab exists.
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        Tab tab = tabs.get(position);
        // Selecting the current tab again only fires onTabReselected; nothing is unselected and
        // the pager is not moved.
        if (position == selectedPosition) {
            // Each loop walks a copy, so a listener can add listeners during a callback without
            // breaking the iteration.
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabReselected(tab);
            }
            return;
        }
        Tab old = selectedPosition >= 0 && selectedPosition < tabs.size() ? tabs.get(selectedPosition) : null;
        // Stored before the pager is moved, so the onPageSelected that follows sees a matching
        // position and does not call selectTab again.
        selectedPosition = position;
        if (old != null) {
            old.view.setSelected(false);
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabUnselected(old);
            }
        }
        tab.view.setSelected(true);
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            l.onTabSelected(tab);
        }
        // Moves the pager only when the selection came from a tap; when the pager started the
        // change it is already on that page.
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
        // Redraws so that dispatchDraw places the bar under the new tab.
        invalidate();
    }

    public void setSelectedIndicatorWidth(int width) {
        indicatorWidth = width;
        invalidate();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        // A listener that is already registered is not added twice, so it gets each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getSelectedTabPosition() {
        return selectedPosition;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Tab tab = getTabAt(selectedPosition);
        // Before layout the tab has width 0, so no bar is drawn yet.
        if (tab == null || tab.view.getWidth() == 0) {
            return;
        }
        int width = indicatorWidth > 0 ? Math.min(indicatorWidth, tab.view.getWidth()) : tab.view.getWidth();
        // Centers the bar under the tab, e.g. a 200px tab at left 400 with indicatorWidth 60 gives
        // left = 400 + 70 = 470.
        int left = tab.view.getLeft() + (tab.view.getWidth() - width) / 2;
        // A strip indicatorHeight tall along the bottom edge of the whole layout, drawn after the
        // children so it sits on top of them.
        canvas.drawRect(left, getHeight() - indicatorHeight, left + width, getHeight(), indicatorPaint);
    }

    public class Tab {
        private final int position;
        private final FrameLayout view;
        private final TextView textView;

        Tab(final int position) {
            this.position = position;
            view = new FrameLayout(getContext());
            textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            view.addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the same path as a pager page change, so taps and swipes notify
                    // the listeners alike.
                    selectTab(position);
                }
            });
        }

        public int getPosition() {
            return position;
        }

        public Tab setText(CharSequence text) {
            textView.setText(text);
            return this;
        }

        /** The custom view replaces the default text and gets setSelected as the tab changes. */
        public Tab setCustomView(View custom) {
            // The default TextView is removed, so a later setText changes no visible text.
            view.removeAllViews();
            view.addView(custom, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            // The custom view starts with the current selection state, since it may be attached
            // after selectTab has run.
            custom.setSelected(position == selectedPosition);
            return this;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
