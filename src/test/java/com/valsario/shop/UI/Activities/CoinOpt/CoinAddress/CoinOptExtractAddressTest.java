package com.valsario.shop.UI.Activities.CoinOpt.CoinAddress;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valsario.shop.Data.Asset.CoinAddress.CoinAddressInfo;
import com.valsario.shop.R;
import com.valsario.shop.UI.Activities.WalletTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoinOptExtractAddressTest {

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.startServer();
        WalletTestSupport.login("13800000001");
    }

    @After
    public void tearDown() {
        WalletTestSupport.stopServer();
    }

    private static CoinOptExtractAddressListActivity openList() {
        Intent intent = new Intent("com.valsario.shop.UI.Activities.CoinOpt.CoinAddress.CoinOptExtractAddressListActivity");
        intent.putExtra("coin_type", 0);
        return Robolectric.buildActivity(CoinOptExtractAddressListActivity.class, intent).setup().get();
    }

    private static CoinOptExtractAddAddressActivity openEdit(CoinAddressInfo info) {
        Intent intent = new Intent("com.valsario.shop.UI.Activities.CoinOpt.CoinAddress.CoinOptExtractAddAddressActivity");
        intent.putExtra("coin_type", 0);
        if (info != null) {
            intent.putExtra("address_info", info);
        }
        return Robolectric.buildActivity(CoinOptExtractAddAddressActivity.class, intent).setup().get();
    }

    @Test
    public void addressesAreListedAddedEditedDeletedAndPicked() {
        final ListView list = openList().findViewById(R.id.listview);
        assertTrue(WalletTestSupport.await(() -> WalletTestSupport.rows(list) == 1));

        // add
        final CoinOptExtractAddAddressActivity add = openEdit(null);
        ((EditText) add.findViewById(R.id.tv_coin_extract_address_name)).setText("交易所");
        ((EditText) add.findViewById(R.id.et_set_coin_extract_address_link)).setText("0xabcdef0123456789abcdef0123456789abcdef01");
        add.findViewById(R.id.btn_finish).performClick();
        assertTrue(WalletTestSupport.await(add::isFinishing));

        final ListView list2 = openList().findViewById(R.id.listview);
        assertTrue(WalletTestSupport.await(() -> WalletTestSupport.rows(list2) == 2));

        // edit the seed address
        CoinAddressInfo seed = (CoinAddressInfo) list2.getAdapter().getItem(list2.getHeaderViewsCount());
        assertEquals("我的冷钱包", seed.adddressName);
        final CoinOptExtractAddAddressActivity edit = openEdit(seed);
        ((EditText) edit.findViewById(R.id.tv_coin_extract_address_name)).setText("冷钱包");
        edit.findViewById(R.id.btn_finish).performClick();
        assertTrue(WalletTestSupport.await(edit::isFinishing));

        // delete the new one (toolbar action, then confirm)
        CoinOptExtractAddressListActivity listActivity = openList();
        final ListView list3 = listActivity.findViewById(R.id.listview);
        assertTrue(WalletTestSupport.await(() -> WalletTestSupport.rows(list3) == 2));
        CoinAddressInfo added = null;
        for (int i = 0; i < 2; i++) {
            CoinAddressInfo a = (CoinAddressInfo) list3.getAdapter().getItem(list3.getHeaderViewsCount() + i);
            if ("交易所".equals(a.adddressName)) {
                added = a;
            } else {
                assertEquals("冷钱包", a.adddressName);
            }
        }
        final CoinOptExtractAddAddressActivity del = openEdit(added);
        del.findViewById(R.id.text_btn_ok).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认删除该账户地址？", ((TextView) confirm.findViewById(R.id.tv_prompt_content)).getText().toString());
        confirm.findViewById(R.id.tv_ok).performClick();
        assertTrue(WalletTestSupport.await(del::isFinishing));

        // pick: the row hands the address back with result 100
        final CoinOptExtractAddressListActivity pick = openList();
        final ListView list4 = pick.findViewById(R.id.listview);
        assertTrue(WalletTestSupport.await(() -> WalletTestSupport.rows(list4) == 1));
        WalletTestSupport.row(list4, 0).findViewById(R.id.ll_address_info_area).performClick();
        assertEquals(100, shadowOf(pick).getResultCode());
        CoinAddressInfo picked = shadowOf(pick).getResultIntent().getParcelableExtra("ret_value");
        assertEquals("冷钱包", picked.adddressName);
    }
}
