package com.valsario.shop.UI.Activities.Me.Dividend;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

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
public class DividendTest {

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
    public void myDividendsShowTheTotalsAndTheRowsOfLastMonthWithData() {
        final DividendMeActivity activity = Robolectric.buildActivity(DividendMeActivity.class,
                new Intent("com.valsario.shop.UI.Activities.Me.Dividend.DividendMeActivity")).setup().get();
        // totals: 2.5 + 2.1 + 1.8 KT, the newest day 2.5 KT (kt_rate 1 until the wallet is read)
        assertTrue(WalletTestSupport.await(() -> "¥6.40".equals(text(activity, R.id.tv_total_ybt_dividend))));
        assertEquals("¥2.50", text(activity, R.id.tv_yesterday_ybt_dividend));
        final ListView list = activity.findViewById(R.id.listview);
        // yesterday's month holds yesterday's dividend (and the day before, unless that is last month)
        assertTrue(WalletTestSupport.await(() -> WalletTestSupport.rows(list) >= 1));
        TextView kt = WalletTestSupport.row(list, 0).findViewById(R.id.tv_give_me_kt);
        assertEquals("¥2.50", kt.getText().toString());
    }

    @Test
    public void platformDividendsShowTodayAndTheDailyRows() {
        final DividendPlatformActivity activity = Robolectric.buildActivity(DividendPlatformActivity.class,
                new Intent("com.valsario.shop.UI.Activities.Me.Dividend.DividendPlatformActivity")).setup().get();
        final ListView list = activity.findViewById(R.id.listview_platform_dividend);
        assertTrue(WalletTestSupport.await(() -> WalletTestSupport.rows(list) == 4));
        assertTrue(WalletTestSupport.await(() -> "128000.5000 KT".equals(text(activity, R.id.tv_real_time_deal_num))));
        assertEquals("25600.1000 KT", text(activity, R.id.tv_real_time_total_income));

        activity.findViewById(R.id.tv_click_dividend_me).performClick();
        assertEquals("com.valsario.shop.UI.Activities.Me.Dividend.DividendMeActivity",
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void platformDividendWebPageLoadsTheDataCenterAndLinksToMine() {
        DividendPlatformWebActivity activity = Robolectric.buildActivity(DividendPlatformWebActivity.class,
                new Intent("com.valsario.shop.UI.Activities.Me.Dividend.DividendPlatformWebActivity")).setup().get();
        android.webkit.WebView web = activity.findViewById(R.id.browser_webview);
        assertEquals("https://m.shop.example/cn/dataCenter", shadowOf(web).getLastLoadedUrl());
        activity.findViewById(R.id.text_btn_ok).performClick();
        assertEquals("com.valsario.shop.UI.Activities.Me.Dividend.DividendMeActivity",
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}
