package com.valsario.shop.UI.Activities.Main.Me;

import android.content.Intent;
import android.widget.TextView;

import com.valsario.shop.R;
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
public class MeFragmentTest {

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.startServer();
    }

    @After
    public void tearDown() {
        WalletTestSupport.stopServer();
    }

    @Test
    public void meTabShowsProfileAndTotalsAndOpensTheYbtRecords() {
        WalletTestSupport.login("13800000001");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_me).performClick();

        assertTrue(WalletTestSupport.await(() -> activity.findViewById(R.id.tv_iphone_id) != null
                && "小瓦".equals(text(activity, R.id.tv_iphone_id))));
        assertTrue(WalletTestSupport.await(() -> "5120.0000".equals(text(activity, R.id.tv_totall_ybt))));
        assertEquals("300.0000", text(activity, R.id.tv_totall_llt));
        assertEquals("¥5662.40", text(activity, R.id.tv_totall_assets));

        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.ll_ybt_area).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.valsario.shop.UI.Activities.Me.AssetRecord.AssetRecordActivity", started.getAction());
        assertEquals(0, started.getIntExtra("type", -1));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
