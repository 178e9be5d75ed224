/*
 * Walks the buyer's cash withdrawal flow across four screens: picking the type, entering the
 * account, entering amount and confirmation, and the success page. The input screen validates the
 * account and looks up the bank for a card number before it passes a BankInfo on. The finish
 * screen shows the balance and the amount after the fee, checks the amount against a local cap,
 * and sends the request with the capital password and an SMS code. The server then rejects amounts
 * above the balance. Screens are opened one at a time from intents built here, not by following a
 * live back stack.
 */
package com.valsario.shop.UI.Activities.Extract;

import android.content.Intent;

import com.valsario.shop.Data.Asset.MeAsset.BankInfo;
import com.valsario.shop.R;
import com.valsario.shop.TestSupport;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ExtractFlowTest extends TestSupport.AsBuyer {
    /**
     * Card number that the seeded bank lookup resolves to the bank name asserted below.
     */
    private static final String CARD = "6222021234567894";

    /**
     * The type extra picks the form: the tests use 10 for the account-and-code form and 12 for the
     * bank card form.
     */
    private static ExtractInputActivity openInput(int type) throws Exception {
        Intent intent = new Intent("com.valsario.shop.UI.Activities.Extract.ExtractInputActivity");
        intent.putExtra("type", type);
        return open(intent);
    }

    /**
     * Builds the finish screen directly from a hand-made BankInfo for type 12. It returns only
     * after the balance has loaded and an amount of 200 has been typed and priced.
     */
    private static ExtractFinishActivity openFinish() throws Exception {
        BankInfo bank = new BankInfo();
        bank.account_name = "张三";
        bank.bank_card = CARD;
        bank.bank_name = "中国工商银行";
        Intent intent = new Intent("com.valsario.shop.UI.Activities.Extract.ExtractFinishActivity");
        intent.putExtra("type", 12);
        intent.putExtra("bank_info", bank);
        final ExtractFinishActivity activity = open(intent);
        // balance of the wallet and the fee of channel 12 (flat 2)
        waitFor(() -> "¥3000.00".equals(text(activity, R.id.tv_extract_balance)));
        type(activity, R.id.et_set_coin_extract_num, "200");
        // With a flat fee of 2, an amount of 200 gives 200 − 2 = 198, which must appear in the
        // description text.
        waitFor(() -> text(activity, R.id.tv_extract_describe).contains("¥198.00"));
        return activity;
    }

    @Test
    public void typeDefaultsToAlipay() throws Exception {
        ExtractTypeActivity activity = open("com.valsario.shop.UI.Activities.Extract.ExtractTypeActivity");
        activity.findViewById(R.id.btn_next).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExtractInputActivity.class.getName(), started.getComponent().getClassName());
        // Pressing next with nothing chosen leads to the input screen with type 10.
        assertEquals(10, started.getIntExtra("type", -1));
    }

    @Test
    public void bankCardIsLookedUpAndTheWithdrawalSucceeds() throws Exception {
        final ExtractInputActivity input = openInput(12);
        type(input, R.id.et_set_card_name, "张三");
        type(input, R.id.et_set_card_num, CARD);
        // The bank lookup runs after the number is typed; tapping finish before it completes is
        // refused, as the changed-card test shows.
        waitFor(() -> text(input, R.id.tv_bank_info).startsWith("中国工商银行-"));
        input.findViewById(R.id.btn_finish).performClick();
        Intent next = shadowOf(input).getNextStartedActivity();
        BankInfo bank = next.getParcelableExtra("bank_info");
        assertEquals(CARD, bank.bank_card);
        assertEquals("中国工商银行", bank.bank_name);

        // The finish screen is opened from its own intent rather than from the one started above.
        final ExtractFinishActivity finish = openFinish();
        type(finish, R.id.et_set_coin_extract_password, CAPITAL_PASSWORD);
        finish.findViewById(R.id.tv_get_verification).performClick();
        // The SMS code exists only after the verification request reaches the server, so the test
        // polls for it before waiting for the toast.
        waitFor(() -> smsCode(BUYER) != null);
        waitForToast("验证码已发送");
        type(finish, R.id.et_set_coin_extract_code, smsCode(BUYER));
        userPause(); // the success screen opens through the router, a second after the last screen
        finish.findViewById(R.id.btn_finish).performClick();

        waitFor(() -> shadowOf(finish).peekNextStartedActivity() != null);
        Intent success = shadowOf(finish).getNextStartedActivity();
        assertEquals(ExtractSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("提现申请成功", lastToast());

        // The success screen shows the requested 200, not the 198 left after the fee, along with
        // the card number as the account.
        ExtractSuccessActivity done = open(success);
        assertEquals("¥200.00", text(done, R.id.tv_extract_amount));
        assertEquals("银行卡", text(done, R.id.tv_extract_type));
        assertEquals(CARD, text(done, R.id.tv_extract_info));
    }

    @Test
    public void alipayAccountMustBeAMailOrDigits() throws Exception {
        ExtractInputActivity input = openInput(10);
        type(input, R.id.et_set_zhifu_name, "张三");
        // "12a" contains a letter, so it is neither all digits nor a mail address and is refused
        // before any screen starts.
        type(input, R.id.et_set_zhifu_code, "12a");
        input.findViewById(R.id.btn_finish).performClick();
        assertEquals("支付宝账户格式不正确", lastToast());

        // Retyping replaces the field's text, so only the mail address is checked on the second
        // tap.
        type(input, R.id.et_set_zhifu_code, "pay@mail.example");
        input.findViewById(R.id.btn_finish).performClick();
        Intent next = shadowOf(input).getNextStartedActivity();
        assertEquals("pay@mail.example", next.getStringExtra("code"));
        assertEquals("张三", next.getStringExtra("real_name"));
    }

    @Test
    public void unknownBankCardShowsItsMessageAndCannotGoOn() throws Exception {
        final ExtractInputActivity input = openInput(12);
        type(input, R.id.et_set_card_name, "张三");
        type(input, R.id.et_set_card_num, "9999991234567893");
        // This number resolves to the message for an unsupported card, and that message then
        // blocks the finish button.
        waitFor(() -> "不支持的银行卡".equals(text(input, R.id.tv_bank_info)));

        input.findViewById(R.id.btn_finish).performClick();
        assertEquals("银行信息有误", lastToast());
        assertNull(shadowOf(input).getNextStartedActivity());
    }

    @Test
    public void aChangedCardWaitsForItsOwnBank() throws Exception {
        final ExtractInputActivity input = openInput(12);
        type(input, R.id.et_set_card_name, "张三");
        type(input, R.id.et_set_card_num, CARD);
        waitFor(() -> text(input, R.id.tv_bank_info).startsWith("中国工商银行-"));
        type(input, R.id.et_set_card_num, "6217001234567893"); // another bank, not looked up yet
        // The bank shown still belongs to the previous card, so the new number counts as having no
        // bank information yet.
        input.findViewById(R.id.btn_finish).performClick();
        assertEquals("银行信息有误", lastToast());
        assertNull(shadowOf(input).getNextStartedActivity());
    }

    @Test
    public void amountsOverTheCapOrTheBalanceAreRefused() throws Exception {
        final ExtractFinishActivity finish = openFinish();
        type(finish, R.id.et_set_coin_extract_password, CAPITAL_PASSWORD);
        // A placeholder code fills the field for the first tap; the server check below uses a real
        // SMS code.
        type(finish, R.id.et_set_coin_extract_code, "000000");

        type(finish, R.id.et_set_coin_extract_num, "60000");
        finish.findViewById(R.id.btn_finish).performClick();
        // 60000 is over the 50000 cap, and the toast is checked at once without waiting, so this
        // refusal happens on the client.
        assertEquals("最大提现数不能超过 50000", lastToast());

        // over the wallet's 3000: the server refuses it
        finish.findViewById(R.id.tv_get_verification).performClick();
        waitFor(() -> smsCode(BUYER) != null);
        waitForToast("验证码已发送");
        type(finish, R.id.et_set_coin_extract_code, smsCode(BUYER));
        // 5000 is under the 50000 cap but above the wallet's 3000, so only the server's balance
        // check refuses it.
        type(finish, R.id.et_set_coin_extract_num, "5000");
        finish.findViewById(R.id.btn_finish).performClick();
        waitFor(() -> "用户帐户余额不足".equals(lastToast()));
        assertNull(shadowOf(finish).getNextStartedActivity());
    }
}
