/*
 * Checks, as the buyer, the two coin record screens. One is opened with coin_type 0 and opt_type 0
 * and expected to show deposits; the other is the withdrawal record screen. Both tests take the
 * first fragment from the activity's support fragment manager and read rows from that fragment's
 * ListView. Rows load asynchronously, so each test polls the list before asserting on it.
 */
package com.valsario.shop.UI.Activities.CoinOpt;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CoinOptRecordActivityTest extends TestSupport.AsBuyer {

    @Test
    public void depositTabListsTheYbtDeposits() throws Exception {
        Intent intent = new Intent("com.valsario.shop.UI.Activities.CoinOpt.CoinOptRecordActivity");
        intent.putExtra("coin_type", 0);
        intent.putExtra("opt_type", 0);
        CoinOptRecordActivity activity = open(intent);
        ViewPager pager = activity.findViewById(R.id.viewpager_framgment);
        // The pager must rest on item 0 so that index 0 of the fragment list below is the page
        // being checked.
        assertEquals(0, pager.getCurrentItem());

        CoinOptRecordFragment deposits = (CoinOptRecordFragment) activity.getSupportFragmentManager().getFragments().get(0);
        final ListView list = deposits.getView().findViewById(R.id.listview);
        // Rows arrive after a request, so the test waits for exactly one row before reading its
        // text views.
        waitFor(() -> rows(list) == 1);
        View row = row(list, 0);
        assertEquals("记录ID 9001", ((TextView) row.findViewById(R.id.tv_record_id)).getText().toString());
        assertEquals("0x9f8e7d6c5b4a39281706f5e4d3c2b1a098765432",
                ((TextView) row.findViewById(R.id.tv_record_coin_address)).getText().toString());
    }

    @Test
    public void cashWithdrawalRecordsOpenFromTheWalletRecords() throws Exception {
        CoinOptRecordExtractActivty activity = open("com.valsario.shop.UI.Activities.CoinOpt.CoinOptRecordExtractActivty");
        CoinOptRecordFragment fragment = (CoinOptRecordFragment) activity.getSupportFragmentManager().getFragments().get(0);
        final ListView list = fragment.getView().findViewById(R.id.listview);
        // the seed user has no cash withdrawals: the list answers and stays empty
        waitFor(() -> list.getAdapter() != null);
        // An adapter being set does not rule out late rows, so a fixed 500 ms pause comes before
        // asserting that the list holds zero rows.
        settle(500);
        assertEquals(0, rows(list));
    }
}
