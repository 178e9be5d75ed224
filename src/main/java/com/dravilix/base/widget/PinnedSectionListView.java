/*
 * Scroll events reach an internal listener, which recomputes the pinned row and then forwards the
 * event to any listener the caller set. updatePinnedView finds the section row, builds and lays
 * out its view off-screen, and works out how far the next section row pushes it up. dispatchDraw
 * then paints that view over the children. The pinned view, its position and its offset are the
 * state the two methods share.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose section rows (the view types the adapter marks as pinned) stay at the top
 * while the rows of their section scroll under them; the next section pushes the pinned row up.
 */
public class PinnedSectionListView extends ListView {

    /**
     * Adapter of a PinnedSectionListView: tells which view types are section rows.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewPinned(int viewType);
    }

    private OnScrollListener scrollListener;
    private View pinnedView;
    /**
     * -1 when no section row lies at or above the first visible row.
     */
    private int pinnedPosition = -1;
    /**
     * Zero or negative: the number of pixels by which the next section row shifts the pinned row
     * up.
     */
    private int pinnedOffset;

    private final OnScrollListener pinnedScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            updatePinnedView(firstVisibleItem, visibleItemCount);
            if (scrollListener != null) {
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The internal listener goes straight to super, and setOnScrollListener below only stores
        // the caller's listener, so a caller cannot displace the pinning.
        super.setOnScrollListener(pinnedScrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        PinnedSectionListAdapter pinnedAdapter = getPinnedAdapter();
        if (pinnedAdapter == null || position < 0 || position >= adapter.getCount()) {
            return false;
        }
        int type = adapter.getItemViewType(position);
        // The type comes from the list's own adapter. There, the header and footer rows of a
        // wrapping HeaderViewListAdapter report a negative type, and this check keeps them, and
        // ignored types, from counting as pinned.
        return type >= 0 && pinnedAdapter.isItemViewPinned(type);
    }

    private PinnedSectionListAdapter getPinnedAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    /**
     * Pins the nearest section row at or above the first visible row.
     */
    void updatePinnedView(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        int section = -1;
        if (adapter != null) {
            // Capping the start at the last item keeps the scan inside the adapter when
            // firstVisibleItem runs past its count.
            for (int i = Math.min(firstVisibleItem, adapter.getCount() - 1); i >= 0; i--) {
                if (isPinned(adapter, i)) {
                    section = i;
                    break;
                }
            }
        }
        if (section < 0) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        // The previous view is passed as convertView only for the same section, so the adapter
        // never rebinds a view last shown for another section.
        View view = adapter.getView(section, section == pinnedPosition ? pinnedView : null, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Exact inner width and unconstrained height, so the row is as tall as its content.
        view.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        pinnedView = view;
        pinnedPosition = section;
        pinnedOffset = 0;
        // The next section row visible on screen pushes the pinned row up.
        for (int i = firstVisibleItem + 1; i < firstVisibleItem + visibleItemCount; i++) {
            if (isPinned(adapter, i)) {
                View next = getChildAt(i - firstVisibleItem);
                int top = next == null ? Integer.MAX_VALUE : next.getTop() - getPaddingTop();
                // With a pinned row 40 px tall and the next section row 25 px below the top
                // padding, the offset is -15 and the pinned row is drawn 15 px higher. At 40 px or
                // more the offset stays 0.
                if (top < view.getMeasuredHeight()) {
                    pinnedOffset = top - view.getMeasuredHeight();
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            canvas.save();
            // Drawn after the children so that it covers them; the clip keeps a pushed-up row from
            // painting into the top padding.
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getPaddingTop() + pinnedView.getHeight());
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
