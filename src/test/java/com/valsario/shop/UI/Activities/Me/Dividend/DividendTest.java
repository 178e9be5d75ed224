/*
 * Covers three dividend screens: the buyer's own dividends, the platform's dividends and the
 * platform's web page. The own screen shows totals and monthly rows, and the platform screen shows
 * today's figures and daily rows. Both platform screens must start the own-dividend screen from
 * their link. Each list or total is waited on before it is asserted.
 */
package com.valsario.shop.UI.Activities.Me.Dividend;

import android.widget.ListView;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DividendTest extends TestSupport.AsBuyer {

    @Test
    public void myDividendsShowTheTotalsAndTheRowsOfLastMonthWithData() throws Exception {
        final DividendMeActivity activity = open("com.valsario.shop.UI.Activities.Me.Dividend.DividendMeActivity");
        // totals: 2.5 + 2.1 + 1.8 KT, the newest day 2.5 KT (kt_rate 1 until the wallet is read)
        waitFor(() -> "¥6.40".equals(text(activity, R.id.tv_total_ybt_dividend)));
        assertEquals("¥2.50", text(activity, R.id.tv_yesterday_ybt_dividend));
        final ListView list = activity.findViewById(R.id.listview);
        // yesterday's month holds yesterday's dividend (and the day before, unless that is last month)
        waitFor(() -> rows(list) >= 1);
        // Row 0's KT column equals yesterday's figure, so the newest day leads the list.
        TextView kt = row(list, 0).findViewById(R.id.tv_give_me_kt);
        assertEquals("¥2.50", kt.getText().toString());
    }

    @Test
    public void platformDividendsShowTodayAndTheDailyRows() throws Exception {
        final DividendPlatformActivity activity = open("com.valsario.shop.UI.Activities.Me.Dividend.DividendPlatformActivity");
        final ListView list = activity.findViewById(R.id.listview_platform_dividend);
        // Four daily rows come back. The real-time figures load on their own and are waited on
        // separately.
        waitFor(() -> rows(list) == 4);
        waitFor(() -> "128000.5000 KT".equals(text(activity, R.id.tv_real_time_deal_num)));
        // Both real-time figures keep four decimals and end in a space and the KT unit.
        assertEquals("25600.1000 KT", text(activity, R.id.tv_real_time_total_income));

        activity.findViewById(R.id.tv_click_dividend_me).performClick();
        assertEquals("com.valsario.shop.UI.Activities.Me.Dividend.DividendMeActivity",
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void platformDividendWebPageLoadsTheDataCenterAndLinksToMine() throws Exception {
        DividendPlatformWebActivity activity = open("com.valsario.shop.UI.Activities.Me.Dividend.DividendPlatformWebActivity");
        android.webkit.WebView web = activity.findViewById(R.id.browser_webview);
        assertEquals("https://m.shop.example/cn/dataCenter", shadowOf(web).getLastLoadedUrl());
        // The web page's button leads to the same own-dividend screen as the platform list's link.
        activity.findViewById(R.id.text_btn_ok).performClick();
        assertEquals("com.valsario.shop.UI.Activities.Me.Dividend.DividendMeActivity",
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}
