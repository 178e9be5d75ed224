/*
 * Opens order details by order id and drives the actions each order state offers. The open helper
 * waits until the state text shows the expected state, so every test starts from a loaded order.
 * Order 8001 is a shipped order the buyer already holds. Other tests create an unpaid order and
 * pay it through request 440 with the capital password. The tests then follow cancel, delete,
 * receipt, logistics and after-sale through their confirmation dialogs and toasts.
 */
package com.valsario.shop.UI.Activities.Order;

import android.content.Intent;
import android.view.View;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;
import com.valsario.shop.UI.Activities.Order.OrderDetails.OrderDetailsActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 2, 5, 6 and 7 from the order details screen. */
public class OrderDetailsActivityTest extends TestSupport.AsBuyer {

    /**
     * Takes the order id and the state text to wait for. A test that names the wrong state never
     * gets past the wait.
     */
    private OrderDetailsActivity open(long orderId, final String state) throws Exception {
        Intent intent = new Intent("com.valsario.shop.UI.Activities.Order.OrderDetails.OrderDetailsActivity");
        intent.putExtra("order_id", orderId);
        final OrderDetailsActivity activity = open(intent);
        waitFor(() -> state.equals(text(activity.getWindow().getDecorView(), R.id.tv_order_state)));
        return activity;
    }

    private static View root(OrderDetailsActivity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void detailsShowTheOrderAndTheGoodsOpensTheGoods() throws Exception {
        // Order 8001 is shipped, which offers after-sale on the left, logistics in the middle and
        // receipt on the right.
        OrderDetailsActivity activity = open(8001, "已发货");
        View v = root(activity);
        assertEquals("张三", text(v, R.id.tv_ship_address_name));
        assertEquals("13800000001", text(v, R.id.tv_ship_address_phone));
        assertEquals("广东省深圳市南山区科技园科苑路 8 号", text(v, R.id.tv_ship_address_details));
        assertEquals("声浪 蓝牙耳机", text(v, R.id.tv_order_goods_name));
        assertEquals("x1", text(v, R.id.tv_goods_num));
        assertEquals("¥299.00", text(v, R.id.tv_order_prices));
        assertEquals("请尽快发货", text(v, R.id.tv_order_remark));
        assertEquals("8001", text(v, R.id.tv_order_id));
        // The time is only checked for being set, since its value is not fixed in this test.
        assertFalse(text(v, R.id.tv_order_time).isEmpty());
        assertEquals("申请售后", text(v, R.id.tv_left_btn));
        assertEquals("查看物流", text(v, R.id.tv_middle_btn));
        assertEquals("确认收货", text(v, R.id.tv_right_btn));

        v.findViewById(R.id.ll_goods_area).performClick();
        Intent goods = nextStarted(activity, "com.valsario.shop.UI.Activities.Goods.GoodsDetailsActivity");
        // Opening the goods from an order passes the goods id 102 and the order's pay type 1.
        assertEquals(102L, goods.getLongExtra("id", 0));
        assertEquals(1, goods.getIntExtra("pay_type", -1));
    }

    @Test
    public void unpaidOrderOffersCancelAndPayWhichOpensThePaymentChoice() throws Exception {
        // newUnpaidOrder returns the new order ids, and only the first is opened here.
        long[] ids = newUnpaidOrder(1, 299, 102, 1021, 1);
        OrderDetailsActivity activity = open(ids[0], "待付款");
        View v = root(activity);
        assertEquals("取消订单", text(v, R.id.tv_left_btn));
        assertEquals("去支付", text(v, R.id.tv_right_btn));
        // An unpaid order shows no middle button.
        assertFalse(shown(v, R.id.tv_middle_btn));

        v.findViewById(R.id.tv_right_btn).performClick();
        Intent pay = nextStarted(activity, "com.valsario.shop.UI.Activities.Order.OrderPay.OrderSelPayActivity");
        // Pay passes every id in the order list and the total, which is 299 for one ¥299 good.
        assertArrayEquals(ids, pay.getLongArrayExtra("order_list"));
        assertEquals(299.0, pay.getDoubleExtra("order_amount", 0), 0.001);
    }

    @Test
    public void paidOrderIsCancelledAfterConfirmingThenDeleted() throws Exception {
        long[] ids = newUnpaidOrder(1, 299, 102, 1021, 1);
        // Request 440 pays the order with pay type 1 and the capital password, so the order is
        // paid before the screen opens.
        callOk(440, data("order_ids", new JSONArray().put(ids[0]), "amount", 299, "pay_type", 1,
                "password", CAPITAL_PASSWORD), 3050, 3051);

        OrderDetailsActivity activity = open(ids[0], "已付款");
        View v = root(activity);
        // A paid order moves cancel to the right button, and the button asks for confirmation in a
        // dialog.
        assertEquals("取消订单", text(v, R.id.tv_right_btn));
        v.findViewById(R.id.tv_right_btn).performClick();
        assertEquals("取消订单", text(dialog(), R.id.tv_prompt_title));
        dialog().findViewById(R.id.tv_ok).performClick();
        waitForToast("订单取消成功");
        // The toast comes first and the state turns to cancelled on a later reload, so both are
        // waited on.
        waitFor(() -> "已取消".equals(text(root(activity), R.id.tv_order_state)));

        // The same right button now deletes, and a successful delete finishes the screen.
        assertEquals("删除订单", text(v, R.id.tv_right_btn));
        v.findViewById(R.id.tv_right_btn).performClick();
        assertEquals("删除订单", text(dialog(), R.id.tv_prompt_title));
        dialog().findViewById(R.id.tv_ok).performClick();
        waitForToast("订单删除成功");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void receivedOrderReloadedAsCompletedCanBeDeleted() throws Exception {
        final OrderDetailsActivity activity = open(8001, "已发货");
        View v = root(activity);
        // Confirming receipt is not enough to see the completed state; that state is awaited only
        // after the refresh below.
        v.findViewById(R.id.tv_right_btn).performClick();
        dialog().findViewById(R.id.tv_ok).performClick();
        waitForToast("确认收货成功");

        // Paying another order sends the refresh event (3050) that reloads this one.
        long[] other = newUnpaidOrder(1, 299, 102, 1021, 1);
        callOk(440, data("order_ids", new JSONArray().put(other[0]), "amount", 299, "pay_type", 1,
                "password", CAPITAL_PASSWORD), 3050, 3051);
        waitFor(() -> "已完成".equals(text(root(activity), R.id.tv_order_state)));
        assertEquals("删除订单", text(v, R.id.tv_right_btn));
        // The delete button must be enabled in the completed state.
        assertTrue(v.findViewById(R.id.tv_right_btn).isEnabled());
    }

    @Test
    public void logisticsShowCompanyAndNumberAndCopyTheNumber() throws Exception {
        OrderDetailsActivity activity = open(8001, "已发货");
        root(activity).findViewById(R.id.tv_middle_btn).performClick();
        // The logistics dialog fills after it opens, so the tracking number is waited on before
        // the company name is read.
        waitFor(() -> "SF1234567890123".equals(text(dialog(), R.id.tv_express_id)));
        assertEquals("顺丰速运", text(dialog(), R.id.tv_express_name));

        dialog().findViewById(R.id.tv_copy_express_id).performClick();
        // Copying puts exactly the tracking number on the clipboard.
        assertEquals("SF1234567890123", clipboard());

        dialog().findViewById(R.id.tv_ok).performClick();
        // The dialog's ok button closes it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void afterSaleShowsTheSellerContactAndIsAppliedFor() throws Exception {
        final OrderDetailsActivity activity = open(8001, "已发货");
        root(activity).findViewById(R.id.tv_left_btn).performClick();
        // The after-sale dialog shows the seller's contact once loaded, and its texts carry a
        // contact label and a phone label.
        waitFor(() -> "联系人：星河数码".equals(text(dialog(), R.id.tv_order_after_sale_busi_name)));
        assertEquals("电话：400-800-1001", text(dialog(), R.id.tv_order_after_sale_busi_phone));

        dialog().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> "售后中".equals(text(root(activity), R.id.tv_left_btn)));
        // After applying, the left button shows the in-progress label and is disabled.
        assertFalse(root(activity).findViewById(R.id.tv_left_btn).isEnabled());
    }
}
