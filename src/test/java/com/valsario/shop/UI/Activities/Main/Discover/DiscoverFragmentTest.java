/*
 * Hosts the discover fragment in a bare FragmentActivity and checks its two lists, notices and
 * news, which each load three items. It then checks that the notice "more" button starts the
 * notice list and that tapping a notice starts a page carrying that article's url.
 */
package com.valsario.shop.UI.Activities.Main.Discover;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;
import com.valsario.shop.UI.Activities.News.NewsListsTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiscoverFragmentTest extends TestSupport {

    @Test
    public void showsTheLatestNoticesAndNewsAndOpensTheirListsAndLinks() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscoverFragment discover = new DiscoverFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, discover).commitNow();

        final RecyclerView notices = discover.getView().findViewById(R.id.rec_notice);
        final RecyclerView news = discover.getView().findViewById(R.id.rec_news);
        waitFor(() -> notices.getAdapter().getItemCount() == 3);
        waitFor(() -> news.getAdapter().getItemCount() == 3);
        assertEquals("YBT分红规则调整", text(row(notices, 1), R.id.tv_notice_title));
        // The news time is expected to begin with the date two days away that NewsListsTest.day
        // builds, in the dotted format.
        assertTrue(text(row(news, 0), R.id.tv_news_time).startsWith(NewsListsTest.day(2, "yyyy.MM.dd")));

        discover.getView().findViewById(R.id.tv_notice_more).performClick();
        assertEquals("com.valsario.shop.UI.Activities.News.NoticesListActivity",
                shadowOf(host).getNextStartedActivity().getAction());

        // The pause spaces this click from the previous navigation, as the other tests do between
        // screen starts.
        userPause();
        row(notices, 1).performClick();
        assertEquals("https://m.shop.example/article/13", shadowOf(host).getNextStartedActivity().getStringExtra("url"));
    }
}
