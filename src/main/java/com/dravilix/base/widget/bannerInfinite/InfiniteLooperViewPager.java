package com.dravilix.base.widget.bannerInfinite;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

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

    private InfiniteLooperAdapter looperAdapter;
    private List<e> pageChangeListeners;

    @Override
    public void setCurrentItem(int position, boolean smoothScroll) {
        // Callers pass real indexes, and the offset for the leading padding page is applied here.
        super.setCurrentItem(looperAdapter.toVirtualPosition(position), smoothScroll);
    }

    @Override
    public void a(e listener) {
        if (pageChangeListeners == null) {
            pageChangeListeners = new ArrayList<>();
        }
        pageChangeListeners.add(listener);
    }

    @Override
    public void b(e listener) {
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
