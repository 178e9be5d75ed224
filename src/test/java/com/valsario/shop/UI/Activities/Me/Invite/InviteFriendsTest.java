/*
 * Checks the invite screen both as a logged-in buyer and as a logged-out user, then the invited
 * friends list and the rules page. The logged-in path reads the reward and the count and copies
 * the invite text. It then opens the poster, the friend list and the rules in turn, with a pause
 * before each later tap. Logging out is done by deleting the token before the screen opens, so the
 * screen shows its login prompt instead of the user's figures.
 */
package com.valsario.shop.UI.Activities.Me.Invite;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteFriendsTest extends TestSupport.AsBuyer {

    @Test
    public void inviteShowsRewardAndCountCopiesTheLinkAndOpensPosterListAndRules() throws Exception {
        final InviteFriendsActivity activity = open("com.valsario.shop.UI.Activities.Me.Invite.InviteFriendsActivity");
        // The reward and the friend count load after opening, so each is waited on.
        waitFor(() -> "20.0000".equals(text(activity, R.id.tv_invite_friends_award)));
        waitFor(() -> "1".equals(text(activity, R.id.tv_invite_friends_num)));

        // The click repeats inside the wait because the copy matches only once both the server's
        // text and the register link have arrived. A copy from an early click does not count.
        waitFor(() -> { // the server's text, then the one register link
            activity.findViewById(R.id.tv_invite_link_copy).performClick();
            return "邀请好友注册瓦尔萨里奥商城，好友注册成功你可获得10 YBT奖励https://m.mall.example/cn/register/10001".equals(clipboard());
        });

        activity.findViewById(R.id.tv_invite_create_poster).performClick();
        assertEquals("com.valsario.shop.UI.Activities.Me.Invite.InvitePosterActivity",
                shadowOf(activity).getNextStartedActivity().getAction());

        userPause(); // the router drops taps closer than that
        activity.findViewById(R.id.ll_goto_invite_persion_list).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.valsario.shop.UI.Activities.Me.Invite.InviteFriendsListActivity", list.getAction());
        // The friend count of 1 read above is passed to the list as its num extra.
        assertEquals(1, list.getIntExtra("num", -1));

        userPause();
        activity.findViewById(R.id.tv_rule).performClick();
        assertEquals("https://m.mall.example/cn/inviteRule", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void loggedOutShowsTheLoginPromptThatOpensLogin() throws Exception {
        // Removing the token before open is what makes the screen start logged out.
        loginService().delToken();
        InviteFriendsActivity activity = open("com.valsario.shop.UI.Activities.Me.Invite.InviteFriendsActivity");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_goto_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_has_login).getVisibility());
        // The same pause keeps this tap from being dropped.
        userPause();
        activity.findViewById(R.id.ll_goto_login).performClick();
        assertEquals("com.valsario.shop.UI.Activities.Account.LoginActivity",
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void invitedListShowsTheInvitedFriends() throws Exception {
        Intent intent = new Intent("com.valsario.shop.UI.Activities.Me.Invite.InviteFriendsListActivity");
        intent.putExtra("num", 1);
        InviteFriendsListActivity activity = open(intent);
        final ListView list = activity.findViewById(R.id.listview);
        // The invited list holds the one friend counted on the invite screen.
        waitFor(() -> rows(list) == 1);
        TextView phone = row(list, 0).findViewById(R.id.tv_invite_friends_phone);
        // The row's phone text must contain 4567, and the message shows the actual text on
        // failure.
        assertTrue(phone.getText().toString(), phone.getText().toString().contains("4567"));
    }

    @Test
    public void rulesPageOpensAndCloses() throws Exception {
        InviteRuleActivity activity = open("com.valsario.shop.UI.Activities.Me.Invite.InviteRuleActivity");
        activity.findViewById(R.id.close_activity).performClick();
        // Closing finishes the activity instead of starting another.
        assertTrue(activity.isFinishing());
    }
}
