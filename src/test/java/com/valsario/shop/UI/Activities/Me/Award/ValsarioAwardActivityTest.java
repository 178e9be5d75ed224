/*
 * Opens the buyer's award history and checks the total, yesterday's sum and the first day row,
 * where the day's total splits into its two parts. Each value is waited on or read after a wait,
 * since the records load after the screen opens.
 */
package com.valsario.shop.UI.Activities.Me.Award;

import android.widget.ListView;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ValsarioAwardActivityTest extends TestSupport.AsBuyer {

    @Test
    public void awardHistoryShowsTheTotalsAndTheDaysOfTheMonth() throws Exception {
        final ValsarioAwardActivity activity = open("com.valsario.shop.UI.Activities.Me.Award.ValsarioAwardActivity");
        final TextView total = activity.findViewById(R.id.tv_total_ybt_award);
        // the award records: 120 + 50 + 20 + 10 in all, yesterday's 20 + 10 as the day's row below
        waitFor(() -> "200.0000".equals(total.getText().toString()));
        assertEquals("30.0000", ((TextView) activity.findViewById(R.id.tv_yesterday_ybt_award)).getText().toString());

        final ListView list = activity.findViewById(R.id.listview);
        // yesterday had an invite award of 20 and an airdrop of 10
        waitFor(() -> rows(list) >= 1);
        // Row 0 is yesterday's row, as the newest day comes first.
        android.view.View day = row(list, 0);
        // The day's total of 30 is its agent column of 20 plus its user column of 10.
        assertEquals("30.0000", ((TextView) day.findViewById(R.id.tv_award_total)).getText().toString());
        assertEquals("20.0000", ((TextView) day.findViewById(R.id.tv_award_agent)).getText().toString());
        assertEquals("10.0000", ((TextView) day.findViewById(R.id.tv_award_user)).getText().toString());
    }
}
