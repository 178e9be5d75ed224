/*
 * Drives LoadMoreListView's scroll callbacks by hand. It checks that the load-more listener is
 * asked for a page only when scrolling goes idle near the end of the data. It also checks that no
 * second request is made until loadComplete, and that scroll events still reach the caller's own
 * listener.
 */
package com.dravilix.base.widget;

import android.app.Application;
import android.widget.AbsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadMoreListViewTest {
    private int loads;
    private int callerScrolls;

    @Test
    public void asksForOnePageAtATimeWhenScrollSettlesNearTheEnd() {
        LoadMoreListView list = new LoadMoreListView(RuntimeEnvironment.getApplication(), null);
        list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                callerScrolls++;
            }
        });

        // Rows 0 to 4 of 20 are visible, far from the end, so going idle must not load.
        list.onScroll(list, 0, 5, 20);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(0, loads);

        // Rows 15 to 18 of 20 reach near the end, so the first idle loads once; the repeated idle
        // must not ask again while that page is pending.
        list.onScroll(list, 15, 4, 20);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads);

        // loadComplete clears the pending request, so an idle at the same position asks again.
        list.loadComplete();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, loads);
        // Both onScroll calls reached the caller's listener, so the list forwards scroll events
        // while also acting on them.
        assertEquals(2, callerScrolls);
    }
}
