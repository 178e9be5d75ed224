/*
 * Feeds pages to a ViewPager banner and, when looping, repeats the item list 200 times so the
 * pager can scroll far in either direction. Positions map to items by modulo. Page views come from
 * factory-made holders, and each holder is stored in its view's tag, so views removed in
 * destroyItem are reused and rebound by obtainView. After setData, call notifyDataSetChanged so
 * the shown pages are rebuilt.
 */
package com.valsario.shop.UI.Views.Banner.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valsario.shop.UI.Views.Banner.BannerView;
import com.valsario.shop.UI.Views.Banner.holder.ViewHolder;
import com.valsario.shop.UI.Views.Banner.holder.ViewHolderFactory;

import java.util.LinkedList;
import java.util.List;

public class BannerAdapter<T> extends PagerAdapter {

    private List<T> items;
    private final int loopCount = 200;
    private BannerView.OnBannerPageClickListener listener;
    /**
     * Views removed in destroyItem, reused oldest first by obtainView; each keeps its holder in
     * its tag.
     */
    private LinkedList<View> recycledViews = new LinkedList<>();
    private ViewHolderFactory viewHolderFactory;
    /**
     * How many more getItemPosition calls answer POSITION_NONE; notifyDataSetChanged sets it.
     */
    private int pendingInvalidations = 0;
    private boolean looping;

    public BannerAdapter(ViewHolderFactory factory, boolean looping) {
        this.viewHolderFactory = factory;
        this.looping = looping;
    }

    private View obtainView(final int position, ViewGroup container) {
        // With 3 items, looped position 301 binds item 1.
        final int realPosition = position % getRealCount();
        View view;
        ViewHolder holder;
        if (recycledViews.size() == 0) {
            ViewHolder viewHolder = viewHolderFactory.createViewHolder();
            holder = viewHolder;
            view = viewHolder.createView(container.getContext());
            view.setTag(viewHolder);
        } else {
            View viewFromRecycled = recycledViews.removeFirst();
            holder = (ViewHolder) viewFromRecycled.getTag();
            view = viewFromRecycled;
        }
        if (items != null && items.size() > 0) {
            holder.bindView(container.getContext(), realPosition, items.get(realPosition));
        }

        // Set on every bind because a reused view gets a new realPosition; the listener field is
        // read at click time, so a later setOnItemClickListener still applies.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPageClick(v, realPosition);
                }
            }
        });
        return view;
    }


    /** First position in the middle of the looped range that maps to item 0 */
    public int getStartPosition() {
        int realCount = getRealCount();
        if (realCount <= 0) {
            return 0;
        }
        // For 3 items this is 300, a multiple of 3, so item 0 shows with 300 pages before it and
        // 299 after.
        int startPosition = (realCount * loopCount) / 2;
        if (startPosition % realCount == 0) {
            return startPosition;
        }
        for (int i = startPosition; i < (startPosition + realCount); i++) {
            if (i % realCount == 0) {
                return i;
            }
        }
        return startPosition;
    }


    public void setOnItemClickListener(BannerView.OnBannerPageClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<T> items) {
        this.items = items;
    }

    public int getRealCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
    }

    @Override
    public int getCount() {
        return looping ? getRealCount() * loopCount : getRealCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // After notifyDataSetChanged, report every page as changed so all are rebuilt
    @Override
    public int getItemPosition(Object object) {
        if (pendingInvalidations > 0) {
            pendingInvalidations -= 1;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before the super call, during which the pager asks getItemPosition about its pages;
        // each POSITION_NONE answer uses up one count and makes the pager rebuild that page from
        // the new data.
        pendingInvalidations = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = obtainView(position, container);
        container.addView(view);
        return view;
    }


}
