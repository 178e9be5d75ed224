/*
 * Logs in as the buyer, opens the main screen and switches to the me tab. It then checks the
 * profile name, the three asset totals and where the YBT area leads. YBT and LLT totals show four
 * decimals, and the total assets show a ¥ amount with two.
 */
package com.valsario.shop.UI.Activities.Main.Me;

import android.content.Intent;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;
import com.valsario.shop.UI.Activities.Main.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MeFragmentTest extends TestSupport {

    @Test
    public void meTabShowsProfileAndTotalsAndOpensTheYbtRecords() throws Exception {
        login(BUYER);
        final MainActivity activity = open(Intent.ACTION_MAIN);
        activity.findViewById(R.id.tab_me).performClick();

        // The fragment's views may not exist yet right after the tab click, so the null check
        // comes before text reads the view.
        waitFor(() -> activity.findViewById(R.id.tv_iphone_id) != null
                && "小瓦".equals(text(activity, R.id.tv_iphone_id)));
        waitFor(() -> "5120.0000".equals(text(activity, R.id.tv_totall_ybt)));
        assertEquals("300.0000", text(activity, R.id.tv_totall_llt));
        assertEquals("¥5662.40", text(activity, R.id.tv_totall_assets));

        // Clearing first makes the intent read next come from this tap and not from an earlier
        // start.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.ll_ybt_area).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.valsario.shop.UI.Activities.Me.AssetRecord.AssetRecordActivity", started.getAction());
        // Type 0 is the extra the record screen gets for YBT records.
        assertEquals(0, started.getIntExtra("type", -1));
    }
}
