package com.dravilix.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks its OnLoadMoreListener for the next page when scrolling settles near the
 * end, and tells its OnTopCanLoadListener whether the list is at the very top. A scroll listener
 * set by the caller still receives every scroll event.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private OnLoadMoreListener loadMoreListener;
    private OnTopCanLoadListener topCanLoadListener;
    private OnScrollListener scrollListener;
    private boolean nearEnd = false;
    private boolean loadingMore = false;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Call this once a page has loaded. Until then no further page is requested.
     */
    public void onLoadMoreComplete() {
        loadingMore = false;
    }

    public void loadComplete() {
        onLoadMoreComplete();
    }

    public void completeLoadMore() {
        onLoadMoreComplete();
    }

    public void loadMoreComplete() {
        onLoadMoreComplete();
    }

    public void onLoadComplete() {
        onLoadMoreComplete();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (topCanLoadListener != null) {
            View firstView = view.getChildAt(0);
            // At the top when item 0 is first visible and sits flush with the top edge.
            topCanLoadListener.onTopCanLoad(firstVisibleItem == 0
                    && (firstView == null || firstView.getTop() >= view.getPaddingTop()));
        }
        if (loadMoreListener != null) {
            // Near the end when the last or second-to-last item is visible.
            nearEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && loadMoreListener != null && nearEnd && !loadingMore) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public interface OnTopCanLoadListener {
        void onTopCanLoad(boolean canLoad);
    }

    public void setOnTopCanLoadListener(OnTopCanLoadListener listener) {
        topCanLoadListener = listener;
    }
}
