package com.valsario.shop.UI.Activities.News;

import android.content.Intent;
import android.widget.ListView;

import com.valsario.shop.R;
import com.valsario.shop.UI.Activities.WalletTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsListsTest {

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.startServer();
        WalletTestSupport.loggedOut();
    }

    @After
    public void tearDown() {
        WalletTestSupport.stopServer();
    }

    /** Rows that are items, not month titles (kind 2). */
    private static int items(ListView list) {
        int n = 0;
        for (int i = 0; i < WalletTestSupport.rows(list); i++) {
            if (((com.valsario.shop.UI.Views.ListView.PageInfo) list.getAdapter().getItem(
                    list.getHeaderViewsCount() + i)).page == 1) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void noticesAreListedUnderMonthTitles() {
        NoticesListActivity activity = Robolectric.buildActivity(NoticesListActivity.class,
                new Intent("com.valsario.shop.UI.Activities.News.NoticesListActivity")).setup().get();
        final ListView list = activity.findViewById(R.id.listview_news);
        assertTrue(WalletTestSupport.await(() -> items(list) == 4));
        assertEquals(0, list.getAdapter().getItemViewType(list.getHeaderViewsCount()));
    }

    @Test
    public void newsAreListedUnderMonthTitles() {
        NewsListActivity activity = Robolectric.buildActivity(NewsListActivity.class,
                new Intent("com.valsario.shop.UI.Activities.News.NewsListActivity")).setup().get();
        final ListView list = activity.findViewById(R.id.listview_news);
        assertTrue(WalletTestSupport.await(() -> items(list) == 3));
    }
}
