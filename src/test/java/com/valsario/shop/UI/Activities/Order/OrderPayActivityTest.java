/*
 * Tests the wallet pay screen, where the buyer enters the capital password for a coin order. The
 * private open waits until the balance label ends with the currency unit, which shows that the
 * balance reply has arrived; pay then types a password and taps submit. The tests cover four
 * cases: a successful payment that hands over to the pay state screen, the six-character minimum
 * that enables submit, a wrong password, and a balance short of the order total.
 */
package com.valsario.shop.UI.Activities.Order;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;
import com.valsario.shop.UI.Activities.Order.OrderPay.OrderPayActivity;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: paying an order from the wallet with the capital password, and the rules it rests on. */
public class OrderPayActivityTest extends TestSupport.AsBuyer {

    /** The pay screen as the order list opens it for a coin order (pay_type 0, special_type = coin). */
    private OrderPayActivity open(long[] ids, double amount, int coin, final String unit) throws Exception {
        Intent intent = new Intent("com.valsario.shop.UI.Activities.Order.OrderPay.OrderPayActivity");
        intent.putExtra("order_list", ids);
        intent.putExtra("order_amount", amount);
        intent.putExtra("pay_type", 0);
        intent.putExtra("special_type", coin);
        final OrderPayActivity activity = open(intent);
        // Waiting on the unit suffix (for example "300.0000LLT" ending in "LLT") keeps a test from
        // paying before the balance is loaded.
        waitFor(() -> text(root(activity), R.id.tv_normal_kt).endsWith(unit));
        return activity;
    }

    private static View root(OrderPayActivity activity) {
        return activity.getWindow().getDecorView();
    }

    private static void pay(OrderPayActivity activity, String password) {
        ((EditText) root(activity).findViewById(R.id.edit_password)).setText(password);
        // Submit stays disabled below six characters, so a shorter password here would make this
        // click do nothing.
        root(activity).findViewById(R.id.btn_finish_pay).performClick();
    }

    @Test
    public void walletPaymentWithTheCapitalPasswordOpensThePayState() throws Exception {
        long[] ids = newUnpaidOrder(0, 380, 106, 1061, 1);
        OrderPayActivity activity = open(ids, 380, 0, "云贝");
        assertEquals("380.0000", text(root(activity), R.id.tv_order_total_prices));
        assertEquals("云贝", text(root(activity), R.id.tv_order_total_prices_unit));

        pay(activity, CAPITAL_PASSWORD);
        // On success the pay state screen opens with value 1 and wallet_type 0, and the order ids
        // pass through unchanged.
        Intent state = nextStarted(activity, "com.valsario.shop.UI.Activities.Order.OrderPay.OrderPayStateActivity");
        assertEquals(1, state.getIntExtra("value", 0));
        assertEquals(0, state.getIntExtra("wallet_type", -1));
        assertArrayEquals(ids, state.getLongArrayExtra("order_list"));
    }

    @Test
    public void submitNeedsAtLeastSixCharacters() throws Exception {
        long[] ids = newUnpaidOrder(0, 380, 106, 1061, 1);
        OrderPayActivity activity = open(ids, 380, 0, "云贝");
        EditText password = (EditText) root(activity).findViewById(R.id.edit_password);
        View submit = root(activity).findViewById(R.id.btn_finish_pay);
        assertFalse(submit.isEnabled());
        // Five characters is one short of the limit and keeps submit disabled; the sixth character
        // enables it.
        password.setText("66666");
        assertFalse(submit.isEnabled());
        password.setText("666666");
        assertTrue(submit.isEnabled());
    }

    @Test
    public void wrongCapitalPasswordShowsItsMessageAndStays() throws Exception {
        long[] ids = newUnpaidOrder(0, 380, 106, 1061, 1);
        OrderPayActivity activity = open(ids, 380, 0, "云贝");
        pay(activity, "123123");
        waitForToast("用户交易密码错误");
        // The pay layout is still shown and no activity was started, so the buyer can retry on the
        // same screen.
        assertTrue(shown(root(activity), R.id.ll_pay));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shortBalanceShowsItsMessage() throws Exception {
        // 10 pieces at 40 LLT cost 400 LLT; the buyer holds 300.
        long[] ids = newUnpaidOrder(3, 400, 106, 1061, 10);
        OrderPayActivity activity = open(ids, 400, 3, "LLT");
        // The label shows 300 LLT against a 400 LLT total, so paying ends with the balance message
        // and no next screen.
        assertEquals("300.0000LLT", text(root(activity), R.id.tv_normal_kt));
        pay(activity, CAPITAL_PASSWORD);
        waitForToast("用户帐户余额不足");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
