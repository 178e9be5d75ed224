/*
 * Tests the payment choice screen for yuan orders, where row 0 is Alipay and row 1 is the wallet.
 * open grants the permissions the screen would otherwise ask for, then waits for the wallet row to
 * show the balance. choose selects a row, checks the finish button's label and accepts the
 * reminder dialog. PayTask.setPaid decides whether the Alipay call answers paid, and tearDown
 * resets it to false after each test so the setting does not carry over into the next.
 */
package com.valsario.shop.UI.Activities.Order;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.valsario.shop.R;
import com.valsario.shop.TestSupport;
import com.valsario.shop.UI.Activities.Order.OrderPay.OrderSelPayActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: choosing the wallet or Alipay (through the billing stand-in) for a yuan order. */
public class OrderSelPayActivityTest extends TestSupport.AsBuyer {

    @After
    public void tearDown() {
        PayTask.setPaid(false);
    }

    private OrderSelPayActivity open(long[] ids, double amount) throws Exception {
        // Granted already, so the screen does not ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent("com.valsario.shop.UI.Activities.Order.OrderPay.OrderSelPayActivity");
        intent.putExtra("order_list", ids);
        intent.putExtra("order_amount", amount);
        final OrderSelPayActivity activity = open(intent);
        // The wallet row shows the KT balance in yuan once 465 has answered (3000 KT at rate 1).
        waitFor(() -> "¥3000.00".equals(rowText(activity, 1, R.id.tv_pay_type_addition).replaceAll(".*¥", "¥")));
        return activity;
    }

    private static View row(OrderSelPayActivity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_pay_type_list);
        // Measuring and laying out in a 1000 by 1000 area makes the RecyclerView bind its visible
        // rows. Without that layout pass no holder exists and this returns null; rows outside the
        // area also come back null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String rowText(OrderSelPayActivity activity, int position, int id) {
        View row = row(activity, position);
        return row == null ? "" : text(row, id);
    }

    /** Taps the row of a payment type, then "finish" and OK on the first-time reminder. */
    private static void choose(OrderSelPayActivity activity, int position, String name) {
        // If the position is not bound, row returns null and this line throws
        // NullPointerException.
        row(activity, position).findViewById(R.id.ll_root).performClick();
        // The finish button's label follows the selected row, which confirms the payment type
        // before it is submitted.
        assertEquals(name, text(activity.getWindow().getDecorView(), R.id.btn_finish));
        activity.findViewById(R.id.btn_finish).performClick();
        View reminder = dialog();
        assertEquals("确认提醒", text(reminder, R.id.tv_prompt_title));
        reminder.findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void walletOpensThePasswordScreenForKt() throws Exception {
        long[] ids = newUnpaidOrder(1, 299, 102, 1021, 1);
        OrderSelPayActivity activity = open(ids, 299);
        assertEquals("¥299.00", text(activity.getWindow().getDecorView(), R.id.tv_order_total_prices));
        choose(activity, 1, "钱包支付");
        Intent pay = nextStarted(activity, "com.valsario.shop.UI.Activities.Order.OrderPay.OrderPayActivity");
        // Yuan orders pass pay_type 1 to the password screen, unlike the 0 used for coin orders.
        assertEquals(1, pay.getIntExtra("pay_type", 0));
        assertEquals(299.0, pay.getDoubleExtra("order_amount", 0), 0.001);
        assertArrayEquals(ids, pay.getLongArrayExtra("order_list"));
    }

    @Test
    public void walletRefusesAnOrderAboveTheBalance() throws Exception {
        // Two phones at 1999 cost 3998; the wallet holds 3000.
        long[] ids = newUnpaidOrder(1, 3998, 101, 1011, 2);
        OrderSelPayActivity activity = open(ids, 3998);
        choose(activity, 1, "钱包支付");
        // 3998 is more than the 3000 balance, so the screen refuses and starts nothing.
        waitForToast("可用支付余额不足");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void alipayLeavesTheOrderUnpaidUntilTheBillingAnswersPaid() throws Exception {
        long[] ids = newUnpaidOrder(1, 299, 102, 1021, 1);
        final OrderSelPayActivity activity = open(ids, 299);

        // The stand-in answers unpaid: the screen stays and opens nothing.
        choose(activity, 0, "支付宝支付");
        // Settling gives the unpaid answer time to arrive, and the screen neither starts an
        // activity nor finishes.
        settle(500);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(!activity.isFinishing());

        PayTask.setPaid(true);
        // Made again with a paid answer, the same choice opens the state screen in polling mode
        // with a positive pay_id. These are the extras OrderPayStateActivityTest opens that screen
        // with.
        choose(activity, 0, "支付宝支付");
        Intent state = nextStarted(activity, "com.valsario.shop.UI.Activities.Order.OrderPay.OrderPayStateActivity");
        assertEquals(3, state.getIntExtra("value", 0));
        assertEquals(1, state.getIntExtra("wallet_type", 0));
        assertTrue(state.getLongExtra("pay_id", 0) > 0);
        assertArrayEquals(ids, state.getLongArrayExtra("order_list"));
    }
}
