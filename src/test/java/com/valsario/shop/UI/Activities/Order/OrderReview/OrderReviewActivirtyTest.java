/*
 * Tests the order review screen, reached from the cart or from buy now on goods details. It
 * extends plain TestSupport, so each test logs in itself: BUYER for the checkouts, and SELLER, who
 * has no delivery address, for the address check. openReview waits until the address area and the
 * balance label have both loaded, and buyNow builds its intent from goods fetched through call
 * 350. The tests check the totals shown, the address pick, the screen each payment path starts,
 * and the refusals for a short balance or a missing address.
 */
package com.valsario.shop.UI.Activities.Order.OrderReview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.valsario.shop.Data.Address.AddressInfo;
import com.valsario.shop.Data.Goods.GoodsInfo;
import com.valsario.shop.Data.Order.OrderInfo;
import com.valsario.shop.R;
import com.valsario.shop.TestSupport;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderReviewActivirtyTest extends TestSupport {
    private static final String REVIEW = "com.valsario.shop.UI.Activities.Order.OrderReview.OrderReviewActivirty";

    /** Opens the review and waits for its address and balance replies. */
    private static Activity openReview(Intent intent) throws Exception {
        final Activity screen = open(intent);
        final View root = screen.getWindow().getDecorView();
        // The wait accepts either address layout, with or without an address, and also requires
        // the balance label to be filled. Tapping pay before that would exercise a half-loaded
        // screen.
        waitFor(() -> (shown(root, R.id.ll_area_has_address) || shown(root, R.id.ll_area_no_address))
                && !text(root, R.id.tv_surplus_kt).isEmpty());
        return screen;
    }

    /** "Buy now" from goods details: the goods, model, count and the chosen currency. */
    private static Intent buyNow(long goodsId, long modelId, int count, int specialType) throws Exception {
        GoodsInfo goods = (GoodsInfo) callOk(350, data("goods_id", goodsId), 2060, 2061).obj;
        // publish_area_type is copied from the fetched goods rather than passed in, so it matches
        // what the server reports for them.
        return new Intent(REVIEW).putExtra("goods", goods).putExtra("model_id", modelId).putExtra("count", count)
                .putExtra("publish_area_type", goods.publish_area).putExtra("special_type", specialType);
    }

    @Test
    public void submitsTheCartSelectionToAnotherAddress() throws Exception {
        login(BUYER);
        addToCart(102, 1021, 2, 1);
        // The cart lines from call 621 are copied into an ArrayList because
        // putParcelableArrayListExtra accepts only an ArrayList.
        ArrayList<OrderInfo> cart = new ArrayList<>((List<OrderInfo>) callOk(621, data("page", 1, "pay_type", 1), 3290, 3291).obj);
        Activity screen = openReview(new Intent(REVIEW).putParcelableArrayListExtra("sel_order", cart)
                .putExtra("publish_area_type", 1).putExtra("special_type", 1));
        View root = screen.getWindow().getDecorView();

        assertEquals("张三", text(root, R.id.tv_ship_address_name));
        // 598.00 equals 2 × 299, the price the other tests here use for goods 102.
        assertEquals("¥598.00", text(root, R.id.tv_total_price));
        assertEquals("598.00", text(root, R.id.tv_ship_total));

        screen.findViewById(R.id.ll_area_has_address).performClick();
        Intent pick = nextStarted(screen, "com.valsario.shop.UI.Activities.Address.AddressListActivity");
        assertTrue(pick.getBooleanExtra("click_return", false));
        AddressInfo other = new AddressInfo();
        other.id = 502;
        other.receiver = "李四";
        other.tel = "13900000009";
        other.province = other.city = "北京市";
        other.area = "朝阳区";
        other.address_details = "建国路 1 号";
        // The pick comes back with request code 100 and the address under address_data. The name
        // label is asserted right away, with no wait, so the switch is immediate.
        shadowOf(screen).receiveResult(pick, 100, new Intent().putExtra("address_data", other));
        assertEquals("李四", text(root, R.id.tv_ship_address_name));

        ((EditText) screen.findViewById(R.id.et_remarks)).setText("请周末送货");
        userPause();
        screen.findViewById(R.id.tv_pay).performClick();

        Intent pay = nextStarted(screen, "com.valsario.shop.UI.Activities.Order.OrderPay.OrderSelPayActivity");
        // One cart line yields one order id, and the amount passed on is the 598 total.
        assertEquals(1, pay.getLongArrayExtra("order_list").length);
        assertEquals(598.0, pay.getDoubleExtra("order_amount", 0), 0.001);
    }

    @Test
    public void buysNowWithYbtFromTheExchangeArea() throws Exception {
        login(BUYER);
        Activity screen = openReview(buyNow(106, 1061, 1, 0));
        View root = screen.getWindow().getDecorView();

        // On this route the pay type area is shown, the total has four decimals, and 5000.0000 is
        // the usable balance.
        assertTrue(shown(root, R.id.ll_pay_type_area));
        assertEquals("380.0000", text(root, R.id.tv_total_price));
        assertEquals("5000.0000", text(root, R.id.tv_surplus_kt)); // usable YBT
        screen.findViewById(R.id.tv_pay).performClick();

        Intent pay = nextStarted(screen, "com.valsario.shop.UI.Activities.Order.OrderPay.OrderPayActivity");
        // pay_type 0 and special_type 0 are the same extras OrderPayActivityTest uses to open the
        // password screen for coin orders.
        assertEquals(0, pay.getIntExtra("pay_type", -1));
        assertEquals(0, pay.getIntExtra("special_type", -1));
        assertEquals(380.0, pay.getDoubleExtra("order_amount", 0), 0.001);
    }

    @Test
    public void refusesAShortBalance() throws Exception {
        login(BUYER); // 300 LLT usable
        Activity screen = openReview(buyNow(106, 1061, 20, 3)); // 20 × 40 LLT
        // The total is 800 LLT against 300 usable, so the screen refuses with a toast and stays
        // open.
        screen.findViewById(R.id.tv_pay).performClick();

        assertEquals("可用支付余额不足", lastToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void refusesToSubmitWithoutAnAddress() throws Exception {
        login(SELLER); // no delivery address yet
        Activity screen = openReview(buyNow(103, 1031, 1, 1));
        View root = screen.getWindow().getDecorView();
        assertTrue(shown(root, R.id.ll_area_no_address));

        screen.findViewById(R.id.tv_pay).performClick();
        // Without an address the pay tap is refused. Tapping the empty address area then opens
        // AddAddressActivity, not the address list used in the cart test.
        assertEquals("还没有选择一个有效的收货地址", lastToast());
        userPause();
        screen.findViewById(R.id.ll_area_no_address).performClick();
        nextStarted(screen, "com.valsario.shop.UI.Activities.Address.AddAddressActivity");
    }
}
