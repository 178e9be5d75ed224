package com.valsario.shop.UI.Activities.CoinOpt;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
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
public class CoinOptRecordActivityTest {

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
    public void depositTabListsTheYbtDeposits() {
        Intent intent = new Intent("com.valsario.shop.UI.Activities.CoinOpt.CoinOptRecordActivity");
        intent.putExtra("coin_type", 0);
        intent.putExtra("opt_type", 0);
        CoinOptRecordActivity activity = Robolectric.buildActivity(CoinOptRecordActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager_framgment);
        assertEquals(0, pager.getCurrentItem());

        CoinOptRecordFragment deposits = (CoinOptRecordFragment) activity.getSupportFragmentManager().getFragments().get(0);
        final ListView list = deposits.getView().findViewById(R.id.listview);
        assertTrue(WalletTestSupport.await(() -> WalletTestSupport.rows(list) == 1));
        View row = WalletTestSupport.row(list, 0);
        assertEquals("记录ID 9001", ((TextView) row.findViewById(R.id.tv_record_id)).getText().toString());
        assertEquals("0x9f8e7d6c5b4a39281706f5e4d3c2b1a098765432",
                ((TextView) row.findViewById(R.id.tv_record_coin_address)).getText().toString());
    }

    @Test
    public void cashWithdrawalRecordsOpenFromTheWalletRecords() {
        CoinOptRecordExtractActivty activity = Robolectric.buildActivity(CoinOptRecordExtractActivty.class,
                new Intent("com.valsario.shop.UI.Activities.CoinOpt.CoinOptRecordExtractActivty")).setup().get();
        CoinOptRecordFragment fragment = (CoinOptRecordFragment) activity.getSupportFragmentManager().getFragments().get(0);
        final ListView list = fragment.getView().findViewById(R.id.listview);
        // the seed user has no cash withdrawals: the list answers and stays empty
        assertTrue(WalletTestSupport.await(() -> list.getAdapter() != null));
        WalletTestSupport.settle(500);
        assertEquals(0, WalletTestSupport.rows(list));
    }
}
