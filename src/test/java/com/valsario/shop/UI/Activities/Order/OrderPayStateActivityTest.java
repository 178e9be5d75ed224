/*
 * Tests the pay state screen while it polls for an Alipay payment. alipayPayId creates a payment
 * for a fresh unpaid order through call 710, and alipayNotifies posts a trade status to the
 * server's notify endpoint. openPolling then opens the screen in polling mode with that pay_id.
 * Call order decides the outcome. A success notice sent after opening appears on a later query. A
 * closed trade appears as failure on reload, or on the first query if it was notified before the
 * screen opened.
 */
package com.valsario.shop.UI.Activities.Order;

import android.content.Intent;
import android.view.View;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;
import com.valsario.shop.UI.Activities.Order.OrderPay.OrderPayStateActivity;

import org.json.JSONArray;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 4: the pay state screen polls an Alipay payment (3 and 760) until the server knows it. */
public class OrderPayStateActivityTest extends TestSupport.AsBuyer {

    /** Alipay's asynchronous notice to the shop's server. */
    private static void alipayNotifies(long payId, String tradeStatus) throws Exception {
        // The server base comes from the valsario.server system property. If the property is unset
        // the string starts with "null", and new URL throws MalformedURLException.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("valsario.server") + "/alipay/notify").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The JSON body is built by concatenation, so tradeStatus must contain no quote or
            // backslash. The body is fully written and the stream closed before the response is
            // read.
            out.write(("{\"pay_id\":" + payId + ",\"trade_status\":\"" + tradeStatus + "\"}").getBytes("UTF-8"));
        }
        // getResponseCode completes the exchange. Any status but 200 fails the test at once,
        // instead of leaving the screen polling for a notice the server rejected.
        assertEquals(200, c.getResponseCode());
    }

    private static OrderPayStateActivity openPolling(long payId) {
        Intent intent = new Intent("com.valsario.shop.UI.Activities.Order.OrderPay.OrderPayStateActivity");
        // value 3, wallet_type 1 and a pay_id are the extras OrderSelPayActivityTest expects after
        // Alipay answers paid.
        intent.putExtra("value", 3);
        intent.putExtra("wallet_type", 1);
        intent.putExtra("pay_id", payId);
        return open(intent);
    }

    private static long alipayPayId(long orderId) throws Exception {
        // The amount 299 matches the price each caller gives newUnpaidOrder, and the pay_id is
        // read from the reply's data.
        return callOk(710, data("order_ids", new JSONArray().put(orderId), "amount", 299), 3380, 3381)
                .getData().getLong("pay_id");
    }

    @Test
    public void pollingShowsSuccessOnceThePaymentIsNotified() throws Exception {
        long payId = alipayPayId(newUnpaidOrder(1, 299, 102, 1021, 1)[0]);
        final OrderPayStateActivity activity = openPolling(payId);
        final View v = activity.getWindow().getDecorView();
        assertTrue(shown(v, R.id.ll_pay_loading));

        settle(1000);
        // Settling lets the first query answer while the server does not yet know of the payment,
        // so the loading layout remains.
        assertTrue("still unpaid: the first query leaves it loading", shown(v, R.id.ll_pay_loading));

        alipayNotifies(payId, "TRADE_SUCCESS");
        // The next 5-second tick queries again.
        waitFor(() -> shown(v, R.id.ll_pay_success));
        assertFalse(shown(v, R.id.ll_pay_loading));
        assertTrue(shown(v, R.id.tv_success_kt));
    }

    @Test
    public void closedTradeShowsFailureOnReload() throws Exception {
        long payId = alipayPayId(newUnpaidOrder(1, 299, 102, 1021, 1)[0]);
        OrderPayStateActivity activity = openPolling(payId);
        final View v = activity.getWindow().getDecorView();
        alipayNotifies(payId, "TRADE_CLOSED");
        // Reload queries at once, so the test need not wait for the next tick to see the closed
        // trade.
        v.findViewById(R.id.btn_loading_reload).performClick();
        waitFor(() -> shown(v, R.id.ll_pay_fail));
        assertFalse(shown(v, R.id.ll_pay_loading));
    }

    @Test
    public void payAgainAfterAClosedTradeOpensThePaymentChoice() throws Exception {
        long[] ids = newUnpaidOrder(1, 299, 102, 1021, 1);
        long payId = alipayPayId(ids[0]);
        // The trade is closed before the screen opens, so the first query already finds it failed.
        // order_list and order_amount are supplied because pay again passes them on.
        alipayNotifies(payId, "TRADE_CLOSED");
        OrderPayStateActivity activity = open(new Intent("com.valsario.shop.UI.Activities.Order.OrderPay.OrderPayStateActivity")
                .putExtra("value", 3).putExtra("pay_id", payId).putExtra("order_list", ids).putExtra("order_amount", 299.0));
        final View v = activity.getWindow().getDecorView();
        waitFor(() -> shown(v, R.id.ll_pay_fail));
        v.findViewById(R.id.btn_replay_pay).performClick();

        Intent pay = nextStarted(activity, "com.valsario.shop.UI.Activities.Order.OrderPay.OrderSelPayActivity");
        assertArrayEquals(ids, pay.getLongArrayExtra("order_list"));
        assertEquals(299.0, pay.getDoubleExtra("order_amount", 0), 0.001);
    }
}
