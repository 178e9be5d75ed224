package com.valsario.shop.UI.Activities.Extract;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.valsario.shop.Data.Asset.MeAsset.BankInfo;
import com.valsario.shop.R;
import com.valsario.shop.UI.Activities.WalletTestSupport;
import com.valsario.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExtractFlowTest {
    private static final String CARD = "6222021234567894";

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.startServer();
        WalletTestSupport.login("13800000001");
    }

    @After
    public void tearDown() {
        WalletTestSupport.stopServer();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static ExtractInputActivity openInput(int type) {
        Intent intent = new Intent("com.valsario.shop.UI.Activities.Extract.ExtractInputActivity");
        intent.putExtra("type", type);
        return Robolectric.buildActivity(ExtractInputActivity.class, intent).setup().get();
    }

    private static ExtractFinishActivity openFinish() {
        BankInfo bank = new BankInfo();
        bank.account_name = "张三";
        bank.bank_card = CARD;
        bank.bank_name = "中国工商银行";
        Intent intent = new Intent("com.valsario.shop.UI.Activities.Extract.ExtractFinishActivity");
        intent.putExtra("type", 12);
        intent.putExtra("bank_info", bank);
        final ExtractFinishActivity activity = Robolectric.buildActivity(ExtractFinishActivity.class, intent).setup().get();
        // balance of the wallet and the fee of channel 12 (flat 2)
        assertTrue(WalletTestSupport.await(() -> "¥3000.00".equals(text(activity, R.id.tv_extract_balance))));
        type(activity, R.id.et_set_coin_extract_num, "200");
        assertTrue(WalletTestSupport.await(() -> text(activity, R.id.tv_extract_describe).contains("¥198.00")));
        return activity;
    }

    @Test
    public void typeDefaultsToAlipay() {
        ExtractTypeActivity activity = Robolectric.buildActivity(ExtractTypeActivity.class,
                new Intent("com.valsario.shop.UI.Activities.Extract.ExtractTypeActivity")).setup().get();
        activity.findViewById(R.id.btn_next).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExtractInputActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(10, started.getIntExtra("type", -1));
    }

    @Test
    public void bankCardIsLookedUpAndTheWithdrawalSucceeds() {
        final ExtractInputActivity input = openInput(12);
        type(input, R.id.et_set_card_name, "张三");
        type(input, R.id.et_set_card_num, CARD);
        assertTrue(WalletTestSupport.await(() -> text(input, R.id.tv_bank_info).startsWith("中国工商银行-")));
        input.findViewById(R.id.btn_finish).performClick();
        Intent next = shadowOf(input).getNextStartedActivity();
        BankInfo bank = next.getParcelableExtra("bank_info");
        assertEquals(CARD, bank.bank_card);
        assertEquals("中国工商银行", bank.bank_name);

        final ExtractFinishActivity finish = openFinish();
        type(finish, R.id.et_set_coin_extract_password, WalletTestSupport.CAPITAL_PASSWORD);
        finish.findViewById(R.id.tv_get_verification).performClick();
        assertTrue(WalletTestSupport.await(() -> StubServer.lastSmsCode("+86", "13800000001") != null));
        type(finish, R.id.et_set_coin_extract_code, StubServer.lastSmsCode("+86", "13800000001"));
        finish.findViewById(R.id.btn_finish).performClick();

        assertTrue(WalletTestSupport.await(() -> shadowOf(finish).peekNextStartedActivity() != null));
        Intent success = shadowOf(finish).getNextStartedActivity();
        assertEquals(ExtractSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("提现申请成功", WalletTestSupport.lastToast());

        ExtractSuccessActivity done = Robolectric.buildActivity(ExtractSuccessActivity.class, success).setup().get();
        assertEquals("¥200.00", text(done, R.id.tv_extract_amount));
        assertEquals("银行卡", text(done, R.id.tv_extract_type));
        assertEquals(CARD, text(done, R.id.tv_extract_info));
    }

    @Test
    public void alipayAccountMustBeAMailOrDigits() {
        ExtractInputActivity input = openInput(10);
        type(input, R.id.et_set_zhifu_name, "张三");
        type(input, R.id.et_set_zhifu_code, "12a");
        input.findViewById(R.id.btn_finish).performClick();
        assertEquals("支付宝账户格式不正确", WalletTestSupport.lastToast());

        type(input, R.id.et_set_zhifu_code, "pay@mail.example");
        input.findViewById(R.id.btn_finish).performClick();
        Intent next = shadowOf(input).getNextStartedActivity();
        assertEquals("pay@mail.example", next.getStringExtra("code"));
        assertEquals("张三", next.getStringExtra("real_name"));
    }

    @Test
    public void unknownBankCardShowsItsMessageAndCannotGoOn() {
        final ExtractInputActivity input = openInput(12);
        type(input, R.id.et_set_card_name, "张三");
        type(input, R.id.et_set_card_num, "9999991234567893");
        assertTrue(WalletTestSupport.await(() -> "不支持的银行卡".equals(text(input, R.id.tv_bank_info))));

        input.findViewById(R.id.btn_finish).performClick();
        assertEquals("银行信息有误", WalletTestSupport.lastToast());
        assertNull(shadowOf(input).getNextStartedActivity());
    }

    @Test
    public void amountsOverTheCapOrTheBalanceAreRefused() {
        final ExtractFinishActivity finish = openFinish();
        type(finish, R.id.et_set_coin_extract_password, WalletTestSupport.CAPITAL_PASSWORD);
        type(finish, R.id.et_set_coin_extract_code, "000000");

        type(finish, R.id.et_set_coin_extract_num, "60000");
        finish.findViewById(R.id.btn_finish).performClick();
        assertEquals("最大提现数不能超过 50000", WalletTestSupport.lastToast());

        // over the wallet's 3000: the server refuses it
        finish.findViewById(R.id.tv_get_verification).performClick();
        assertTrue(WalletTestSupport.await(() -> StubServer.lastSmsCode("+86", "13800000001") != null));
        type(finish, R.id.et_set_coin_extract_code, StubServer.lastSmsCode("+86", "13800000001"));
        type(finish, R.id.et_set_coin_extract_num, "5000");
        finish.findViewById(R.id.btn_finish).performClick();
        assertTrue(WalletTestSupport.await(() -> "用户帐户余额不足".equals(WalletTestSupport.lastToast())));
        assertNull(shadowOf(finish).getNextStartedActivity());
    }
}
