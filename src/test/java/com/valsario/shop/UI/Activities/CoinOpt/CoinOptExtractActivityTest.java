/*
 * Tests the YBT withdrawal screen (extract_type 0, channel 0) as a buyer. open waits until the fee
 * field shows 0.0000, so the fee data has loaded before anything is typed. The main test picks an
 * address through the list screen, checks the fee and the net amount, requests an SMS code and
 * submits. The other tests check the validation messages in order, and that typing in the password
 * field leaves the amount alone.
 */
package com.valsario.shop.UI.Activities.CoinOpt;

import android.content.Intent;
import android.widget.ListView;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;
import com.valsario.shop.UI.Activities.CoinOpt.CoinAddress.CoinOptExtractAddressListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoinOptExtractActivityTest extends TestSupport.AsBuyer {

    /** The YBT withdrawal screen on channel 0, once its fee has come. */
    private static CoinOptExtractActivity open() throws Exception {
        Intent intent = new Intent("com.valsario.shop.UI.Activities.CoinOpt.CoinOptExtractActivity");
        intent.putExtra("extract_type", 0);
        intent.putExtra("channel", 0);
        final CoinOptExtractActivity activity = open(intent);
        waitFor(() -> "0.0000".equals(text(activity, R.id.tv_extract_charge)));
        return activity;
    }

    @Test
    public void withdrawsYbtToAPickedAddressWithFeeAndSmsCode() throws Exception {
        final CoinOptExtractActivity activity = open();

        // pick the saved address from the list screen
        activity.findViewById(R.id.tv_add_address).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The address list is started with request code 100, and its result is handed back by
        // calling onActivityResult directly.
        assertEquals(100, request.requestCode);
        final CoinOptExtractAddressListActivity list = open(request.intent);
        final ListView rows = list.findViewById(R.id.listview);
        waitFor(() -> rows(rows) == 1);
        row(rows, 0).findViewById(R.id.ll_address_info_area).performClick();
        activity.onActivityResult(request.requestCode, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The address label shows the name, a colon, then the address.
        assertEquals("我的冷钱包:0x5a1b2c3d4e5f60718293a4b5c6d7e8f901234567", text(activity, R.id.tv_coin_extract_address));

        // fee 1% of the amount; the limit of the fee table
        type(activity, R.id.et_set_coin_extract_num, "200");
        // An amount of 200 gives a fee of 2.0000, and the net amount is 200 - 2 = 198.0000.
        waitFor(() -> "2.0000".equals(text(activity, R.id.tv_extract_charge)));
        assertEquals("198.0000", text(activity, R.id.tv_extract_num));
        assertEquals("100000.0000", text(activity, R.id.tv_extract_limit));

        type(activity, R.id.et_set_coin_extract_password, CAPITAL_PASSWORD);
        activity.findViewById(R.id.tv_get_verification).performClick();
        // The code must exist before it can be typed in.
        waitFor(() -> smsCode(BUYER) != null);
        waitForToast("验证码已发送");
        type(activity, R.id.et_set_coin_extract_code, smsCode(BUYER));
        assertTrue(activity.findViewById(R.id.btn_finish).isEnabled());

        activity.findViewById(R.id.btn_finish).performClick();
        // Both must hold together: the screen is finishing and the success toast has been shown.
        waitFor(() -> activity.isFinishing() && "提币申请成功，等待审核".equals(lastToast()));
    }

    @Test
    public void emptyFieldsAndAnAmountOverTheLimitShowTheirMessages() throws Exception {
        CoinOptExtractActivity activity = open();

        // Each tap reports the first failed check, in this order: amount, limit, address.
        activity.findViewById(R.id.btn_finish).performClick();
        assertEquals("请输入提币数量", lastToast());

        type(activity, R.id.et_set_coin_extract_num, "200000");
        activity.findViewById(R.id.btn_finish).performClick();
        // 200000 is over the 100000.0000 limit, and the message shows the limit with four
        // decimals.
        assertEquals("最大提币数不能超过 100000.0000 云贝", lastToast());

        type(activity, R.id.et_set_coin_extract_num, "200");
        activity.findViewById(R.id.btn_finish).performClick();
        assertEquals("提币地址不能为空", lastToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPasswordWithADotLeavesTheAmountAlone() throws Exception {
        CoinOptExtractActivity activity = open();
        type(activity, R.id.et_set_coin_extract_num, "200");
        type(activity, R.id.et_set_coin_extract_password, "pay.123456");
        // A password holding a dot must not change the amount field, which still reads exactly
        // "200".
        assertEquals("200", text(activity, R.id.et_set_coin_extract_num));
    }
}
