/*
 * Checks that notices and news are grouped under month titles with the newest first. The items
 * helper counts only adapter entries whose page is 1, skipping title rows. The day helper builds
 * the date text that titles and times should show, counted back from now.
 */
package com.valsario.shop.UI.Activities.News;

import android.widget.ListView;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsListsTest extends TestSupport {

    /** Rows that are items, not month titles (kind 2). */
    private static int items(ListView list) {
        int n = 0;
        for (int i = 0; i < rows(list); i++) {
            // Adapter positions start after the list's headers, so each index is shifted by
            // getHeaderViewsCount.
            if (((com.valsario.shop.UI.Views.ListView.PageInfo) list.getAdapter().getItem(
                    list.getHeaderViewsCount() + i)).page == 1) {
                n++;
            }
        }
        return n;
    }

    /** The date of daysAgo days back in the pattern. */
    public static String day(int daysAgo, String pattern) {
        // 86400000 is one day in milliseconds, and the long literal makes the product long so
        // larger day counts do not overflow int. For example, day(1, "yyyy年MM月") gives yesterday's
        // year and month.
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    @Test
    public void noticesAreListedUnderMonthTitlesAndOpenTheirLinks() throws Exception {
        // The newest notice (a day old) gets a link.
        startServer("\"linkurl\": \"\"", "\"linkurl\": \"https://m.shop.example/article/14\"");
        NoticesListActivity activity = open("com.valsario.shop.UI.Activities.News.NoticesListActivity");
        final ListView list = activity.findViewById(R.id.listview_news);
        // Four notice items, not counting the title rows.
        waitFor(() -> items(list) == 4);
        // The first entry after the headers is a month title, with view type 0.
        assertEquals(0, list.getAdapter().getItemViewType(list.getHeaderViewsCount()));
        // The newest notice is a day old, so the first title is yesterday's month.
        assertEquals(day(1, "yyyy年MM月"), text(row(list, 0), R.id.tv_month));
        assertEquals("系统维护通知", text(row(list, 1), R.id.tv_notice_title));

        // Tapping the first item opens its link in a web screen; this relies on the link set by
        // the server edit above.
        row(list, 1).performClick();
        assertEquals("https://m.shop.example/article/14", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void newsAreListedUnderMonthTitles() throws Exception {
        NewsListActivity activity = open("com.valsario.shop.UI.Activities.News.NewsListActivity");
        final ListView list = activity.findViewById(R.id.listview_news);
        // The newest of the three news items is two days old, so its month heads the list and its
        // time starts with that day.
        waitFor(() -> items(list) == 3);
        assertEquals(day(2, "yyyy年MM月"), text(row(list, 0), R.id.tv_month));
        assertTrue(text(row(list, 1), R.id.tv_news_time).startsWith(day(2, "yyyy.MM.dd")));
    }
}
