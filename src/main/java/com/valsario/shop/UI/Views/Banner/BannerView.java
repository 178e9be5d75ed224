/*
 * Shows a row of pages in a ViewPager with one dot per data item laid over the bottom edge.
 * setData builds a new BannerAdapter and installs it, and setPageDate swaps only the list inside
 * it; both end in showFirstPage, which rebuilds the dots from getRealCount and jumps to the
 * adapter's start position. Pager positions can run past the item count, so updateIndicator maps a
 * position to a dot by the remainder. Autoplay is one main-thread Runnable that posts itself again
 * after each turn until it is removed or the data has fewer than two items.
 */
package com.valsario.shop.UI.Views.Banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valsario.shop.UI.Views.Banner.adapter.BannerAdapter;
import com.valsario.shop.UI.Views.Banner.holder.ViewHolderFactory;
import com.valsario.shop.UI.Views.Banner.scroller.BannerScroller;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Looping image carousel: a ViewPager over BannerAdapter with a row of dots at the bottom. Pages
 * come from the ViewHolderFactory given to setData; setPageDate shows a new list from the first
 * item. startAutoPlay turns to the next page every 3 s.
 */
public class BannerView extends RelativeLayout {

    /**
     * Used both as the first wait after startAutoPlay and as the gap between later turns.
     */
    private static final int AUTO_PLAY_DELAY = 3000;

    private ViewPager viewPager;
    private LinearLayout indicatorContainer;
    private BannerAdapter adapter;
    private OnBannerPageClickListener pageClickListener;
    private boolean indicatorVisible = true;
    /**
     * Bound to the main looper, so the page turns run on the UI thread even when startAutoPlay is
     * called from another thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // With no adapter, or with fewer than two real items, the task does not post itself
            // again, so autoplay stops for good; startAutoPlay must be called again after new data
            // arrives.
            if (adapter != null && adapter.getRealCount() > 1) {
                // Steps one pager position forward with animation, and onPageSelected then moves
                // the white dot.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                handler.postDelayed(this, AUTO_PLAY_DELAY);
            }
        }
    };

    public interface OnBannerPageClickListener {
        void onPageClick(View view, int position);
    }

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // Without an id the pager's state is not saved and restored with the view hierarchy.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        try {
            // Page turns take BannerScroller's 800 ms instead of the pager's own duration.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new BannerScroller(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        // Puts the dot row 8dp above the bottom edge of the banner.
        lp.bottomMargin = dp(8);
        addView(indicatorContainer, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    /**
     * Every call makes a new adapter, which also takes any click listener set earlier; setPageDate
     * is the call that keeps the current adapter and factory.
     */
    public void setData(List data, ViewHolderFactory factory) {
        adapter = new BannerAdapter(factory, true);
        adapter.setData(data);
        adapter.setOnItemClickListener(pageClickListener);
        viewPager.setAdapter(adapter);
        showFirstPage();
    }

    /**
     * Does nothing until setData has created an adapter.
     */
    public void setPageDate(List data) {
        if (adapter == null) {
            return;
        }
        adapter.setData(data);
        // The adapter is told of the change before showFirstPage reads getRealCount and the start
        // position from it.
        adapter.notifyDataSetChanged();
        showFirstPage();
    }

    public void setBannerPageClickListener(OnBannerPageClickListener listener) {
        // Kept so that a later setData can pass it to the new adapter.
        pageClickListener = listener;
        if (adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    public void setIndicatorVisible(boolean visible) {
        // Remembered because showFirstPage sets the visibility again every time it rebuilds the
        // dots.
        indicatorVisible = visible;
        indicatorContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void startAutoPlay() {
        // Removing first keeps repeated calls from queuing two tasks, which would turn the pages
        // twice as often.
        handler.removeCallbacks(autoPlayTask);
        handler.postDelayed(autoPlayTask, AUTO_PLAY_DELAY);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the posted task once the view leaves the window; after it is attached again,
        // autoplay needs another startAutoPlay.
        stopAutoPlay();
    }

    private void showFirstPage() {
        indicatorContainer.removeAllViews();
        int count = adapter.getRealCount();
        // One 6dp dot per real item, with 3dp on each side; an empty list leaves the row empty.
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(3);
            indicatorContainer.addView(dot, lp);
        }
        indicatorContainer.setVisibility(indicatorVisible ? View.VISIBLE : View.GONE);
        // Jumps without animation.
        viewPager.setCurrentItem(adapter.getStartPosition(), false);
        // Painted directly because no selection event fires when the start position is already the
        // current item.
        updateIndicator(viewPager.getCurrentItem());
    }

    private void updateIndicator(int position) {
        int count = indicatorContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // Position 7 with 3 dots gives 7 % 3 = 1, so dot 1 is white and the others are
            // half-transparent white; with no dots the loop never runs, so the modulo never
            // divides by zero.
            dot.setColor(i == position % count ? Color.WHITE : 0x80FFFFFF);
            indicatorContainer.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel, e.g. 6dp at density 2.75 is 16.5 + 0.5, which gives 17px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
