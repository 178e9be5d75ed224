package com.dravilix.base.widget.bannerInfinite;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

/**
* Description: This view pager help enables looping of the content.
 * It takes a valid pager adapter and wraps this adapter into {@link InfiniteLooperAdapter}.
 * If the wrapped adapter has count==0, the view pager does not show any items and will not loop.
 * If the wrapped adapter has count==1, the view pager shows the current item and will not loop, because of a lack of items.
 * If the wrapped adapter has count>1, the view pager shows a cols of items and will loop.
 */
public class InfiniteLooperViewPager extends ViewPager {

    protected InfiniteLooperViewPager() {
        super(null, null);
    }

    /**
     * Listeners added by callers hear real positions. When scrolling settles on a padding page the
     * pager jumps, without animation, to the real page it copies.
     */
    public InfiniteLooperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListeners != null && looperAdapter != null) {
                    for (OnPageChangeListener l : new ArrayList<>(pageChangeListeners)) {
                        l.onPageScrolled(looperAdapter.toRealPosition(position), positionOffset, positionOffsetPixels);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListeners != null && looperAdapter != null) {
                    for (OnPageChangeListener l : new ArrayList<>(pageChangeListeners)) {
                        l.onPageSelected(looperAdapter.toRealPosition(position));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE && looperAdapter != null && looperAdapter.getRealCount() > 1) {
                    int current = InfiniteLooperViewPager.super.getCurrentItem();
                    if (current == 0) {
                        InfiniteLooperViewPager.super.setCurrentItem(looperAdapter.getRealCount(), false);
                    } else if (current == looperAdapter.getCount() - 1) {
                        InfiniteLooperViewPager.super.setCurrentItem(1, false);
                    }
                }
                if (pageChangeListeners != null) {
                    for (OnPageChangeListener l : new ArrayList<>(pageChangeListeners)) {
                        l.onPageScrollStateChanged(state);
                    }
                }
            }
        });
    }

    private InfiniteLooperAdapter looperAdapter;
    private List<OnPageChangeListener> pageChangeListeners;
    private boolean virtualIndexCall;

    @Override
    public void setCurrentItem(int position, boolean smoothScroll) {
        // Callers pass real indexes, and the offset for the leading padding page is applied here.
        // The base pager's key and accessibility paging pass its own virtual index instead.
        boolean virtual = virtualIndexCall;
        virtualIndexCall = false;
        super.setCurrentItem(virtual ? position : looperAdapter.toVirtualPosition(position), smoothScroll);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        virtualIndexCall = true;
        try {
            return super.executeKeyEvent(event);
        } finally {
            virtualIndexCall = false;
        }
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        virtualIndexCall = true;
        try {
            return super.performAccessibilityAction(action, arguments);
        } finally {
            virtualIndexCall = false;
        }
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (pageChangeListeners == null) {
            pageChangeListeners = new ArrayList<>();
        }
        pageChangeListeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        if (pageChangeListeners != null) {
            pageChangeListeners.remove(listener);
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        return looperAdapter;
    }

    @Override
    public int getCurrentItem() {
        // Reports the real index and hides the padding pages, so this and setCurrentItem take and
        // return the same real positions.
        return looperAdapter.toRealPosition(super.getCurrentItem());
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The given adapter is always wrapped, and getAdapter returns the wrapper rather than the
        // adapter passed in.
        looperAdapter = new InfiniteLooperAdapter(adapter);
        super.setAdapter(looperAdapter);
        // Starts at real item 0, which is virtual 1 when looping.
        setCurrentItem(0, false);
    }

    @Override
    public void setCurrentItem(final int position) {
        setCurrentItem(position, true);
    }
}
