/*
 * Checks the home screen, started by ACTION_MAIN. Its grid holds a header row followed by six
 * goods. The header carries a banner, a notice flipper, three goods groups and shortcut buttons,
 * and each of them is expected to start a particular screen. A second test drags a group's
 * horizontal goods list left past its footer threshold with synthetic touch events. The drag must
 * open that group's full list, including in pull mode 49, where the footer stays open while
 * loading. Pauses separate navigations, and the main looper is idled so that touch handling and
 * loading finish.
 */
package com.valsario.shop.UI.Activities.Main.Home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;
import com.valsario.shop.UI.Views.Adapter.GoodsListAdapter;
import com.valsario.shop.UI.Views.RecycleView.PullLeftLoadRecyclerView;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends TestSupport {

    /**
     * Clicks a view, asserts that the given action starts, then pauses so the next navigation is
     * not too close to this one.
     */
    private static void tap(Activity screen, View view, String action) throws Exception {
        view.performClick();
        nextStarted(screen, action);
        userPause();
    }

    @Test
    public void showsBannerNoticesGroupsAndGoodsAndOpensThem() throws Exception {
        Activity screen = open(Intent.ACTION_MAIN);
        final RecyclerView grid = screen.findViewById(R.id.rv_frame_list);
        final GoodsListAdapter goods = (GoodsListAdapter) grid.getAdapter();
        // Items 0 to 5 make the six goods; item 6 being null shows the list stopped after one
        // page.
        waitFor(() -> goods.getItem(5) != null);
        assertEquals(null, goods.getItem(6)); // the six home goods, one page
        View header = row(grid, 0);
        final ViewFlipper notices = header.findViewById(R.id.marquee_view);
        final RecyclerView groups = header.findViewById(R.id.rv_goods_model_list);
        // The flipper holds four notices and the group list three groups once both requests
        // answer.
        waitFor(() -> notices.getChildCount() == 4 && groups.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, header.findViewById(R.id.rl_notice_area).getVisibility());
        assertEquals("系统维护通知", ((TextView) notices.getChildAt(0)).getText().toString()); // newest first

        final ViewGroup banner = header.findViewById(R.id.banner);
        waitFor(() -> ((ViewGroup) banner.getChildAt(1)).getChildCount() == 3); // a dot a banner
        row(grid, 0);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        // the first banner's in-app link opens the exchange-area speaker in YBT
        Activity speaker = open(nextStarted(screen, Intent.ACTION_VIEW));
        // The special price of 380 marks the exchange-area goods opened in YBT.
        waitFor(() -> "380.0000".equals(text(speaker, R.id.tv_goods_special_price)));
        userPause();

        // Grid row 0 is the header, so row 1 is the first goods card.
        View phone = row(grid, 1);
        assertEquals("星河 X1 智能手机", text(phone, R.id.tv_goods_name));
        assertEquals("¥1999.00", text(phone, R.id.tv_goods_price));
        phone.findViewById(R.id.ll_gooods_root).performClick();
        assertEquals(101, nextStarted(screen, "com.valsario.shop.UI.Activities.Goods.GoodsDetailsActivity")
                .getLongExtra("id", 0));
        userPause();

        // The header is fetched again after returning from the detail screen, before its group
        // list is used.
        header = row(grid, 0);
        // The second group's "more" button opens the group list with type 2.
        row((RecyclerView) header.findViewById(R.id.rv_goods_model_list), 1).findViewById(R.id.view_open_more).performClick();
        assertEquals(2, nextStarted(screen, "com.valsario.shop.UI.Activities.Main.Home.HomeModelMoreListActivity")
                .getIntExtra("type", 0));
        userPause();

        tap(screen, header.findViewById(R.id.tv_goods_classify), "com.valsario.shop.UI.Activities.GoodsClassify.GoodsClassifyActivity");
        tap(screen, header.findViewById(R.id.tv_invite_award), "com.valsario.shop.UI.Activities.Me.Invite.InviteFriendsActivity");
        tap(screen, header.findViewById(R.id.tv_enter), "com.valsario.shop.UI.Activities.Me.Cooperation.BusinessCooperationActivity");
        header.findViewById(R.id.img_search_btn).performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        // Search is checked by component class, not by action, since its intent is addressed that
        // way.
        assertEquals("com.valsario.shop.UI.Activities.Search.SearchActivity", search.getComponent().getClassName());
    }

    @Test
    public void pullingAGroupsGoodsPastReadyOpensTheGroup() throws Exception {
        Activity screen = open(Intent.ACTION_MAIN);
        final RecyclerView grid = screen.findViewById(R.id.rv_frame_list);
        waitFor(() -> ((GoodsListAdapter) grid.getAdapter()).getItem(5) != null);
        final RecyclerView groups = row(grid, 0).findViewById(R.id.rv_goods_model_list);
        waitFor(() -> groups.getAdapter().getItemCount() == 3);
        PullLeftLoadRecyclerView goods = row(groups, 0).findViewById(R.id.tv_goods_list_h); // three goods and the footer
        // Position 3 is the footer after the three goods, and it has to be on screen for a pull to
        // reach it.
        goods.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        pullOpensTheGroup(screen, goods);
        userPause();

        // the right-to-left mode holds the footer open while it loads, then lets the next pull through
        goods.setPullModel(49);
        pullOpensTheGroup(screen, goods);
        // One second of looper time lets the held footer finish loading, so the third pull is not
        // blocked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        userPause();
        pullOpensTheGroup(screen, goods);
    }

    /**
     * Sends one leftward drag across the list and asserts that it starts the group list with type
     * 1.
     */
    private static void pullOpensTheGroup(Activity screen, RecyclerView goods) throws Exception {
        // a 70 px drag widens the footer by 42 px, past the 30 px where it shows "松开查看更多"
        long t = SystemClock.uptimeMillis();
        // x runs from 300 to 230 in steps of 5, which is 15 events: one DOWN and 14 MOVEs covering
        // 70 px, with the looper idled after each.
        for (int x = 300; x >= 230; x -= 5) {
            goods.dispatchTouchEvent(MotionEvent.obtain(t, t, x == 300 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, 10, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Releasing at the last x is what opens the group once the footer has passed its
        // threshold.
        goods.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 230, 10, 0));
        assertEquals(1, nextStarted(screen, "com.valsario.shop.UI.Activities.Main.Home.HomeModelMoreListActivity")
                .getIntExtra("type", 0));
    }
}
