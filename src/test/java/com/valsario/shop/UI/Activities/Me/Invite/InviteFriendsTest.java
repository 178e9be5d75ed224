package com.valsario.shop.UI.Activities.Me.Invite;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.Router.a.RouterConfig;
import com.valsario.shop.UI.Activities.WalletTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.startServer();
        WalletTestSupport.login("13800000001");
    }

    @After
    public void tearDown() {
        WalletTestSupport.stopServer();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void inviteShowsRewardAndCountCopiesTheLinkAndOpensPosterListAndRules() {
        final InviteFriendsActivity activity = Robolectric.buildActivity(InviteFriendsActivity.class,
                new Intent("com.valsario.shop.UI.Activities.Me.Invite.InviteFriendsActivity")).setup().get();
        assertTrue(WalletTestSupport.await(() -> "20.0000".equals(text(activity, R.id.tv_invite_friends_award))));
        assertTrue(WalletTestSupport.await(() -> "1".equals(text(activity, R.id.tv_invite_friends_num))));

        activity.findViewById(R.id.tv_invite_link_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.endsWith("https://m.mall.example/cn/register/10001"));

        activity.findViewById(R.id.tv_invite_create_poster).performClick();
        assertEquals("com.valsario.shop.UI.Activities.Me.Invite.InvitePosterActivity",
                shadowOf(activity).getNextStartedActivity().getAction());

        WalletTestSupport.settle(RouterConfig.timeout); // the router drops taps closer than that
        activity.findViewById(R.id.ll_goto_invite_persion_list).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.valsario.shop.UI.Activities.Me.Invite.InviteFriendsListActivity", list.getAction());
        assertEquals(1, list.getIntExtra("num", -1));

        WalletTestSupport.settle(RouterConfig.timeout);
        activity.findViewById(R.id.tv_rule).performClick();
        assertEquals("https://m.mall.example/cn/inviteRule", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void invitedListShowsTheInvitedFriends() {
        Intent intent = new Intent("com.valsario.shop.UI.Activities.Me.Invite.InviteFriendsListActivity");
        intent.putExtra("num", 1);
        InviteFriendsListActivity activity = Robolectric.buildActivity(InviteFriendsListActivity.class, intent).setup().get();
        final ListView list = activity.findViewById(R.id.listview);
        assertTrue(WalletTestSupport.await(() -> WalletTestSupport.rows(list) == 1));
        TextView phone = WalletTestSupport.row(list, 0).findViewById(R.id.tv_invite_friends_phone);
        assertTrue(phone.getText().toString(), phone.getText().toString().contains("4567"));
    }

    @Test
    public void rulesPageOpensAndCloses() {
        InviteRuleActivity activity = Robolectric.buildActivity(InviteRuleActivity.class,
                new Intent("com.valsario.shop.UI.Activities.Me.Invite.InviteRuleActivity")).setup().get();
        activity.findViewById(R.id.close_activity).performClick();
        assertTrue(activity.isFinishing());
    }
}
