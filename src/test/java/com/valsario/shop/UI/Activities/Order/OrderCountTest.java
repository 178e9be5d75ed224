/*
 * Adds an unpaid order and an after-sale request to the buyer's existing orders, then checks the
 * order counts two ways. One is a direct request that returns the buyer's counts, and the other is
 * the seller centre screen. callOk sends a numbered request with its data and returns the result
 * event. Here arg2 holds the open after-sale count and obj the counts by status.
 */
package com.valsario.shop.UI.Activities.Order;

import android.view.View;

import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.TestSupport;
import com.valsario.shop.UI.Activities.Me.Cooperation.SellerCentreActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Job 8: order counts for the buyer's badges (580) and the seller centre (590). */
public class OrderCountTest extends TestSupport.AsBuyer {

    @Before
    public void setUp() throws Exception {
        // The buyer has 8001 shipped and 8002 done; add an unpaid order and an after-sale on 8001.
        newUnpaidOrder(1, 299, 102, 1021, 1);
        // Request 570 opens the after-sale on order 8001. It runs before each test, so both tests
        // see it.
        callOk(570, data("order_id", 8001), 3230, 3231);
    }

    @Test
    public void buyerCountsByStatusWithOpenAfterSales() throws Exception {
        EventParams counts = callOk(580, data(), 3240, 3241);
        assertEquals(1, counts.arg2);
        Map<?, ?> byStatus = (Map<?, ?>) counts.obj;
        // Statuses 1, 3 and 4 hold one order each and status 2 holds none, while arg2 counts the
        // one open after-sale.
        assertEquals(1, byStatus.get(1));
        assertEquals(0, byStatus.get(2));
        assertEquals(1, byStatus.get(3));
        assertEquals(1, byStatus.get(4));
    }

    @Test
    public void sellerCentreShowsTheCountsOfTheSellersGoods() throws Exception {
        // The seller's view shows the same orders from the seller's side: one unpaid, one shipped
        // and one after-sale.
        login(SELLER);
        SellerCentreActivity activity = open("com.valsario.shop.UI.Activities.Me.Cooperation.SellerCentreActivity");
        final View v = activity.getWindow().getDecorView();
        waitFor(() -> "等待买家付款 1个".equals(text(v, R.id.tv_unpay)));
        assertEquals("已发货 1个", text(v, R.id.tv_send));
        assertEquals("申请售后 1 个", text(v, R.id.tv_after_sale));
        assertEquals("1", text(v, R.id.tv_seller_handle_count));
    }
}
