/*
 * A pinned-section list that asks a listener for more items once scrolling stops near the bottom,
 * and reports whether it sits exactly at its top. The constructor registers the view as its own
 * scroll listener. onScroll records whether the visible rows reach the second-to-last item.
 * onScrollStateChanged fires onLoadMore on the idle state only when that flag is set and no load
 * is pending. After each load the caller must call finishLoading, or setLoadMoreEnabled(true), or
 * no later load fires.
 */
package com.valsario.shop.UI.Views.ListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.dravilix.base.widget.PinnedSectionListView;

public class PinnedLoadMoreListView extends PinnedSectionListView implements
        AbsListView.OnScrollListener {

    private OnLoadMoreListener loadMoreListener;
    private OnTopCanLoadListener topCanLoadListener;
    private boolean nearEnd = false;
    private boolean loadingMore = false;

    public PinnedLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Registers this view as its own scroll listener; nearEnd and the top state are only
        // updated through these callbacks.
        super.setOnScrollListener(this);

    }

    public void finishLoading() {
        loadingMore = false;
    }

    /**
     * false holds back scroll-triggered loads until the next finishLoading(), e.g. until the first
     * page has arrived.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        loadingMore = !enabled;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if(topCanLoadListener != null) {
            View firstVisibleItemView = view.getChildAt(firstVisibleItem);
            // getChildAt takes a child index, not an adapter position, but this branch also needs
            // firstVisibleItem == 0, so index 0 is the first child; a null child, as on an empty
            // list, counts as at the top.
            if(firstVisibleItem == 0 && (firstVisibleItemView == null || firstVisibleItemView.getTop() == 0)) {
                topCanLoadListener.onTopStateChanged(true);
            } else {
                topCanLoadListener.onTopStateChanged(false);
            }
        }
        if (loadMoreListener != null) {
            // Example: with 20 items, the first visible at 12 and 7 visible, 19 >= 19 makes
            // nearEnd true; an empty list never counts as near the end.
            nearEnd = ((totalItemCount > 0) && (firstVisibleItem
                    + visibleItemCount >= totalItemCount - 1));
        }
    }

    /**
     * 此方法当滚动状态发生改变时将会触发
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && loadMoreListener != null) {
            if (nearEnd && !loadingMore) {
                loadMoreListener.onLoadMore();
                // Stays true until finishLoading, so later idle events near the end do not fire
                // again while a load is pending.
                loadingMore = true;
            }
        }
    }

    /**
     * 激发下栏中的加载更多
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * 通知列表是否处于最顶部
     */
    public interface OnTopCanLoadListener {
        void onTopStateChanged(boolean canLoadTop);
    }

    public void setOnTopCanLoadListener(OnTopCanLoadListener listener) {
        topCanLoadListener = listener;
    }
}
