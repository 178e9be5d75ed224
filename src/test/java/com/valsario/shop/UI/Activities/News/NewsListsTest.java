package com.valsario.shop.UI.Activities.News;

import android.widget.ListView;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NewsListsTest extends TestSupport {

    /** Rows that are items, not month titles (kind 2). */
    private static int items(ListView list) {
        int n = 0;
        for (int i = 0; i < rows(list); i++) {
            if (((com.valsario.shop.UI.Views.ListView.PageInfo) list.getAdapter().getItem(
                    list.getHeaderViewsCount() + i)).page == 1) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void noticesAreListedUnderMonthTitles() throws Exception {
        NoticesListActivity activity = open("com.valsario.shop.UI.Activities.News.NoticesListActivity");
        final ListView list = activity.findViewById(R.id.listview_news);
        waitFor(() -> items(list) == 4);
        assertEquals(0, list.getAdapter().getItemViewType(list.getHeaderViewsCount()));
    }

    @Test
    public void newsAreListedUnderMonthTitles() throws Exception {
        NewsListActivity activity = open("com.valsario.shop.UI.Activities.News.NewsListActivity");
        final ListView list = activity.findViewById(R.id.listview_news);
        waitFor(() -> items(list) == 3);
    }
}
