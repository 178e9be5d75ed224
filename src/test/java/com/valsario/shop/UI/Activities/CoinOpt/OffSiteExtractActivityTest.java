/*
 * Tests the two buttons of the off-site withdrawal screen, each under a different seeded login.
 * One button starts the coin withdrawal screen with extract_type 1, channel 1 and the buyer's
 * address extra. The other starts a page whose url extra begins with a fixed prefix followed by a
 * token. Both clicks start their activity asynchronously, so each test polls the shadow activity
 * for a queued intent before taking it.
 */
package com.valsario.shop.UI.Activities.CoinOpt;

import android.content.Intent;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OffSiteExtractActivityTest extends TestSupport {

    /**
     * This class does not extend the logged-in base, so each test must call login before this
     * helper.
     */
    private static OffSiteExtractActivity open() throws Exception {
        return open("com.valsario.shop.UI.Activities.CoinOpt.OffSiteExtractActivity");
    }

    @Test
    public void offSiteWithdrawalOpensTheKtWithdrawalToTheHotcoinAccount() throws Exception {
        login(BUYER);
        final OffSiteExtractActivity activity = open();

        activity.findViewById(R.id.tv_hot_coin_extract).performClick();

        // Peeking leaves the intent queued, so the get on the next line still returns the intent
        // that was started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.valsario.shop.UI.Activities.CoinOpt.CoinOptExtractActivity", started.getAction());
        // The default of -1 makes a missing extra fail the check instead of reading as 0.
        assertEquals(1, started.getIntExtra("extract_type", -1));
        assertEquals(1, started.getIntExtra("channel", -1));
        assertEquals("hc13800000001", started.getStringExtra("hot_coin_address"));
    }

    @Test
    public void sellOpensTheCoinhotSellPage() throws Exception {
        login(SELLER);
        final OffSiteExtractActivity activity = open();

        activity.findViewById(R.id.tv_hot_coin_seller).performClick();

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String url = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
        // Only the prefix is fixed, because the token that follows depends on the session.
        assertTrue(url, url.startsWith("https://coinhot.io/valsario/sell/?token="));
    }
}
