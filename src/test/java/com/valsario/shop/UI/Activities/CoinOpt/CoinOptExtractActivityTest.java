package com.valsario.shop.UI.Activities.CoinOpt;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.UI.Activities.CoinOpt.CoinAddress.CoinOptExtractAddressListActivity;
import com.valsario.shop.UI.Activities.WalletTestSupport;
import com.valsario.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoinOptExtractActivityTest {

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.startServer();
        WalletTestSupport.login("13800000001");
    }

    @After
    public void tearDown() {
        WalletTestSupport.stopServer();
    }

    /** The YBT withdrawal screen on channel 0, once its fee has come. */
    private static CoinOptExtractActivity open() {
        Intent intent = new Intent("com.valsario.shop.UI.Activities.CoinOpt.CoinOptExtractActivity");
        intent.putExtra("extract_type", 0);
        intent.putExtra("channel", 0);
        final CoinOptExtractActivity activity = Robolectric.buildActivity(CoinOptExtractActivity.class, intent).setup().get();
        assertTrue(WalletTestSupport.await(() -> "0.0000".equals(text(activity, R.id.tv_extract_charge))));
        return activity;
    }

    private static String text(CoinOptExtractActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(CoinOptExtractActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void withdrawsYbtToAPickedAddressWithFeeAndSmsCode() {
        final CoinOptExtractActivity activity = open();

        // pick the saved address from the list screen
        activity.findViewById(R.id.tv_add_address).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, request.requestCode);
        final CoinOptExtractAddressListActivity list = Robolectric.buildActivity(
                CoinOptExtractAddressListActivity.class, request.intent).setup().get();
        final ListView rows = list.findViewById(R.id.listview);
        assertTrue(WalletTestSupport.await(() -> WalletTestSupport.rows(rows) == 1));
        WalletTestSupport.row(rows, 0).findViewById(R.id.ll_address_info_area).performClick();
        activity.onActivityResult(request.requestCode, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("我的冷钱包:0x5a1b2c3d4e5f60718293a4b5c6d7e8f901234567", text(activity, R.id.tv_coin_extract_address));

        // fee 1% of the amount; the limit of the fee table
        type(activity, R.id.et_set_coin_extract_num, "200");
        assertTrue(WalletTestSupport.await(() -> "2.0000".equals(text(activity, R.id.tv_extract_charge))));
        assertEquals("198.0000", text(activity, R.id.tv_extract_num));
        assertEquals("100000.0000", text(activity, R.id.tv_extract_limit));

        type(activity, R.id.et_set_coin_extract_password, WalletTestSupport.CAPITAL_PASSWORD);
        activity.findViewById(R.id.tv_get_verification).performClick();
        assertTrue(WalletTestSupport.await(() -> StubServer.lastSmsCode("+86", "13800000001") != null));
        type(activity, R.id.et_set_coin_extract_code, StubServer.lastSmsCode("+86", "13800000001"));
        assertTrue(activity.findViewById(R.id.btn_finish).isEnabled());

        activity.findViewById(R.id.btn_finish).performClick();
        assertTrue(WalletTestSupport.await(activity::isFinishing));
        assertEquals("提币申请成功，等待审核", WalletTestSupport.lastToast());
    }

    @Test
    public void emptyFieldsAndAnAmountOverTheLimitShowTheirMessages() {
        CoinOptExtractActivity activity = open();

        activity.findViewById(R.id.btn_finish).performClick();
        assertEquals("请输入提币数量", WalletTestSupport.lastToast());

        type(activity, R.id.et_set_coin_extract_num, "200000");
        activity.findViewById(R.id.btn_finish).performClick();
        assertEquals("最大提币数不能超过 100000.0000 云贝", WalletTestSupport.lastToast());

        type(activity, R.id.et_set_coin_extract_num, "200");
        activity.findViewById(R.id.btn_finish).performClick();
        assertEquals("提币地址不能为空", WalletTestSupport.lastToast());
        assertFalse(activity.isFinishing());
    }
}
