/*
 * Launches the main screen logged out and checks the bottom tab bar and the fragment list. Tapping
 * the me tab without a session must start the login screen instead of adding a fragment, so the
 * list keeps one fragment with home first.
 */
package com.valsario.shop.UI.Activities.Main;

import android.content.Intent;
import android.widget.RadioGroup;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;
import com.valsario.shop.UI.Activities.Main.Home.HomeFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends TestSupport {

    @Test
    public void opensOnHomeWithFourTabsAndMeAsksForLoginWhenLoggedOut() throws Exception {
        MainActivity activity = open(Intent.ACTION_MAIN);

        RadioGroup tabs = activity.findViewById(R.id.btm_menu_group);
        assertEquals(4, tabs.getChildCount());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);

        // This test sets up no login, which is what sends this tap to the login screen.
        activity.findViewById(R.id.tab_me).performClick();

        nextStarted(activity, "com.valsario.shop.UI.Activities.Account.LoginActivity");
        // the "me" tab is not shown; home stays
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }
}
