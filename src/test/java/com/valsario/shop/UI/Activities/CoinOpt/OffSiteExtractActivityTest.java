package com.valsario.shop.UI.Activities.CoinOpt;

import android.content.Intent;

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
public class OffSiteExtractActivityTest {

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.startServer();
    }

    @After
    public void tearDown() {
        WalletTestSupport.stopServer();
    }

    private static OffSiteExtractActivity open() {
        return Robolectric.buildActivity(OffSiteExtractActivity.class,
                new Intent("com.valsario.shop.UI.Activities.CoinOpt.OffSiteExtractActivity")).setup().get();
    }

    @Test
    public void offSiteWithdrawalOpensTheKtWithdrawalToTheHotcoinAccount() {
        WalletTestSupport.login("13800000001");
        final OffSiteExtractActivity activity = open();

        activity.findViewById(R.id.tv_hot_coin_extract).performClick();

        assertTrue(WalletTestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.valsario.shop.UI.Activities.CoinOpt.CoinOptExtractActivity", started.getAction());
        assertEquals(1, started.getIntExtra("extract_type", -1));
        assertEquals(1, started.getIntExtra("channel", -1));
        assertEquals("hc13800000001", started.getStringExtra("hot_coin_address"));
    }

    @Test
    public void sellOpensTheCoinhotSellPage() {
        WalletTestSupport.login("13800000002");
        final OffSiteExtractActivity activity = open();

        activity.findViewById(R.id.tv_hot_coin_seller).performClick();

        assertTrue(WalletTestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        String url = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, url.startsWith("https://coinhot.io/valsario/sell/?token="));
    }
}
