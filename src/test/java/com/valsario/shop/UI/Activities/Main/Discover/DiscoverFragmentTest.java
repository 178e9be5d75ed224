package com.valsario.shop.UI.Activities.Main.Discover;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.startServer();
        WalletTestSupport.loggedOut();
    }

    @After
    public void tearDown() {
        WalletTestSupport.stopServer();
    }

    @Test
    public void showsTheLatestNoticesAndNewsAndOpensTheirLists() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscoverFragment discover = new DiscoverFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, discover).commitNow();

        final RecyclerView notices = discover.getView().findViewById(R.id.rec_notice);
        final RecyclerView news = discover.getView().findViewById(R.id.rec_news);
        assertTrue(WalletTestSupport.await(() -> notices.getAdapter().getItemCount() == 3));
        assertTrue(WalletTestSupport.await(() -> news.getAdapter().getItemCount() == 3));

        discover.getView().findViewById(R.id.tv_notice_more).performClick();
        assertEquals("com.valsario.shop.UI.Activities.News.NoticesListActivity",
                shadowOf(host).getNextStartedActivity().getAction());
    }
}
