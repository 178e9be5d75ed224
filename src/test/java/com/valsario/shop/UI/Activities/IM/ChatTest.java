package com.valsario.shop.UI.Activities.IM;

import android.content.Intent;

import com.valsario.shop.R;
import com.valsario.shop.UI.Activities.IM.Recent.RecentSessionActivity;
import com.valsario.shop.UI.Activities.Main.MainActivity;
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
public class ChatTest {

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
    public void aNotificationForTheSessionListOpensRecentSessions() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("is_open_session_list", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("com.valsario.shop.UI.Activities.IM.Recent.RecentSessionActivity",
                WalletTestSupport.nextStarted(activity).getAction());

        RecentSessionActivity sessions = Robolectric.buildActivity(RecentSessionActivity.class,
                new Intent("com.valsario.shop.UI.Activities.IM.Recent.RecentSessionActivity")).setup().get();
        sessions.findViewById(R.id.close_activity).performClick();
        assertTrue(sessions.isFinishing());
    }
}
