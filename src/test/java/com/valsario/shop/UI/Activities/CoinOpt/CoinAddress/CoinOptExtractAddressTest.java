/*
 * Walks a withdrawal address for coin type 0 through its whole life as a buyer: listed, added,
 * edited, deleted and picked. Each step opens a new list or form, so each check reads freshly
 * loaded data rather than a list updated in place. The seed holds one address, 我的冷钱包. The test
 * adds 交易所, renames the seed to 冷钱包, deletes 交易所 and then picks the one left. The steps depend on
 * each other in this order.
 */
package com.valsario.shop.UI.Activities.CoinOpt.CoinAddress;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valsario.shop.Data.Asset.CoinAddress.CoinAddressInfo;
import com.valsario.shop.R;
import com.valsario.shop.TestSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CoinOptExtractAddressTest extends TestSupport.AsBuyer {

    private static CoinOptExtractAddressListActivity openList() throws Exception {
        Intent intent = new Intent("com.valsario.shop.UI.Activities.CoinOpt.CoinAddress.CoinOptExtractAddressListActivity");
        intent.putExtra("coin_type", 0);
        return open(intent);
    }

    private static CoinOptExtractAddAddressActivity openEdit(CoinAddressInfo info) throws Exception {
        Intent intent = new Intent("com.valsario.shop.UI.Activities.CoinOpt.CoinAddress.CoinOptExtractAddAddressActivity");
        intent.putExtra("coin_type", 0);
        // Without address_info the form adds a new address; with it, the form edits that address
        // and offers to delete it.
        if (info != null) {
            intent.putExtra("address_info", info);
        }
        return open(intent);
    }

    @Test
    public void addressesAreListedAddedEditedDeletedAndPicked() throws Exception {
        final ListView list = openList().findViewById(R.id.listview);
        // The list starts with the one seed address.
        waitFor(() -> rows(list) == 1);

        // add
        final CoinOptExtractAddAddressActivity add = openEdit(null);
        ((EditText) add.findViewById(R.id.tv_coin_extract_address_name)).setText("交易所");
        ((EditText) add.findViewById(R.id.et_set_coin_extract_address_link)).setText("0xabcdef0123456789abcdef0123456789abcdef01");
        add.findViewById(R.id.btn_finish).performClick();
        waitFor(add::isFinishing);

        final ListView list2 = openList().findViewById(R.id.listview);
        waitFor(() -> rows(list2) == 2);

        // edit the seed address
        CoinAddressInfo seed = (CoinAddressInfo) list2.getAdapter().getItem(list2.getHeaderViewsCount());
        assertEquals("我的冷钱包", seed.adddressName);
        final CoinOptExtractAddAddressActivity edit = openEdit(seed);
        ((EditText) edit.findViewById(R.id.tv_coin_extract_address_name)).setText("冷钱包");
        edit.findViewById(R.id.btn_finish).performClick();
        waitFor(edit::isFinishing);

        // delete the new one (toolbar action, then confirm)
        CoinOptExtractAddressListActivity listActivity = openList();
        final ListView list3 = listActivity.findViewById(R.id.listview);
        waitFor(() -> rows(list3) == 2);
        CoinAddressInfo added = null;
        // The order of the two rows is not assumed: the loop finds the added one by name and
        // checks that the other one was renamed.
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
        // The latest dialog is the confirmation opened by the delete button, and its prompt is
        // checked before OK is tapped.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认删除该账户地址？", ((TextView) confirm.findViewById(R.id.tv_prompt_content)).getText().toString());
        confirm.findViewById(R.id.tv_ok).performClick();
        waitFor(del::isFinishing);

        // pick: the row hands the address back with result 100
        final CoinOptExtractAddressListActivity pick = openList();
        final ListView list4 = pick.findViewById(R.id.listview);
        waitFor(() -> rows(list4) == 1);
        row(list4, 0).findViewById(R.id.ll_address_info_area).performClick();
        // Picking returns result 100, with the address under ret_value.
        assertEquals(100, shadowOf(pick).getResultCode());
        CoinAddressInfo picked = shadowOf(pick).getResultIntent().getParcelableExtra("ret_value");
        // The picked row carries the new name, which proves the edit was saved.
        assertEquals("冷钱包", picked.adddressName);
    }
}
