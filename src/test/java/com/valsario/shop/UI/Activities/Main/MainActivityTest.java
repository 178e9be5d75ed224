package com.valsario.shop.UI.Activities.Main;

import android.content.Intent;
import android.widget.RadioGroup;

import com.valsario.shop.R;
import com.valsario.shop.UI.Activities.Main.Home.HomeFragment;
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
public class MainActivityTest {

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
    public void opensOnHomeWithFourTabsAndMeAsksForLoginWhenLoggedOut() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();

        RadioGroup tabs = activity.findViewById(R.id.btm_menu_group);
        assertEquals(4, tabs.getChildCount());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);

        activity.findViewById(R.id.tab_me).performClick();

        Intent started = WalletTestSupport.nextStarted(activity);
        assertNotNull(started);
        assertEquals("com.valsario.shop.UI.Activities.Account.LoginActivity", started.getAction());
        // the "me" tab is not shown; home stays
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }
}
