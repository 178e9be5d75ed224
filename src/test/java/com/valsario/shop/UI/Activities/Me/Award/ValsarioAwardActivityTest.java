package com.valsario.shop.UI.Activities.Me.Award;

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

@RunWith(RobolectricTestRunner.class)
public class ValsarioAwardActivityTest {

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.startServer();
        WalletTestSupport.login("13800000001");
    }

    @After
    public void tearDown() {
        WalletTestSupport.stopServer();
    }

    @Test
    public void awardHistoryShowsTheTotalsAndTheDaysOfTheMonth() {
        final ValsarioAwardActivity activity = Robolectric.buildActivity(ValsarioAwardActivity.class,
                new Intent("com.valsario.shop.UI.Activities.Me.Award.ValsarioAwardActivity")).setup().get();
        final TextView total = activity.findViewById(R.id.tv_total_ybt_award);
        // total YBT dividends 12 + 10.5 + 9; yesterday's 12
        assertTrue(WalletTestSupport.await(() -> "31.5000".equals(total.getText().toString())));
        assertEquals("12.0000", ((TextView) activity.findViewById(R.id.tv_yesterday_ybt_award)).getText().toString());

        final ListView list = activity.findViewById(R.id.listview);
        // yesterday had an invite award of 20 and an airdrop of 10
        assertTrue(WalletTestSupport.await(() -> WalletTestSupport.rows(list) >= 1));
        android.view.View day = WalletTestSupport.row(list, 0);
        assertEquals("30.0000", ((TextView) day.findViewById(R.id.tv_award_total)).getText().toString());
        assertEquals("20.0000", ((TextView) day.findViewById(R.id.tv_award_agent)).getText().toString());
        assertEquals("10.0000", ((TextView) day.findViewById(R.id.tv_award_user)).getText().toString());
    }
}
