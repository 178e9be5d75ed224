/*
 * Checks that the main screen, opened with the extra that asks for the session list, goes on to
 * start the recent sessions screen. It also checks that the close button on that screen finishes
 * it.
 */
package com.valsario.shop.UI.Activities.IM;

import android.content.Intent;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;
import com.valsario.shop.UI.Activities.IM.Recent.RecentSessionActivity;
import com.valsario.shop.UI.Activities.Main.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class ChatTest extends TestSupport {

    @Test
    public void aNotificationForTheSessionListOpensRecentSessions() throws Exception {
        // The is_open_session_list extra is what sends the main screen on to the session list.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("is_open_session_list", true);
        MainActivity activity = open(intent);
        nextStarted(activity, "com.valsario.shop.UI.Activities.IM.Recent.RecentSessionActivity");

        // The sessions screen is opened on its own by action, not from the intent captured above.
        RecentSessionActivity sessions = open("com.valsario.shop.UI.Activities.IM.Recent.RecentSessionActivity");
        sessions.findViewById(R.id.close_activity).performClick();
        assertTrue(sessions.isFinishing());
    }
}
