package com.valsario.shop.UI.Activities.Order;

import android.content.Intent;
import android.view.View;

import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.R;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.UI.Activities.Me.Cooperation.SellerCentreActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static com.valsario.shop.UI.Activities.Order.OrderTestSupport.*;
import static org.junit.Assert.assertEquals;

/** Job 8: order counts for the buyer's badges (580) and the seller centre (590). */
@RunWith(RobolectricTestRunner.class)
public class OrderCountTest {

    @After
    public void tearDown() {
        closeScreens();
    }

    @Before
    public void setUp() throws Exception {
        startServerAndLogin();
        // The buyer has 8001 shipped and 8002 done; add an unpaid order and an after-sale on 8001.
        newUnpaidOrder(1, 299, 102, 1021, 1);
        JSONObject[] p = BusinessParams.buildBusiParams(engine().getUid(), 570);
        p[1].put("order_id", 8001);
        dispatchAndAwait(p, 3230, 3231);
    }

    @Test
    public void buyerCountsByStatusWithOpenAfterSales() throws Exception {
        EventParams counts = dispatchAndAwait(BusinessParams.buildBusiParams(engine().getUid(), 580), 3240, 3241);
        assertEquals(1, counts.arg2);
        Map<?, ?> byStatus = (Map<?, ?>) counts.obj;
        assertEquals(1, byStatus.get(1));
        assertEquals(0, byStatus.get(2));
        assertEquals(1, byStatus.get(3));
        assertEquals(1, byStatus.get(4));
    }

    @Test
    public void sellerCentreShowsTheCountsOfTheSellersGoods() throws Exception {
        login("13800000002");
        Intent intent = new Intent("com.valsario.shop.UI.Activities.Me.Cooperation.SellerCentreActivity");
        SellerCentreActivity activity = openScreen(SellerCentreActivity.class, intent);
        final View v = activity.getWindow().getDecorView();
        waitFor(() -> "等待买家付款 1个".equals(text(v, R.id.tv_unpay)));
        assertEquals("已发货 1个", text(v, R.id.tv_send));
        assertEquals("申请售后 1 个", text(v, R.id.tv_after_sale));
        assertEquals("1", text(v, R.id.tv_seller_handle_count));
    }
}
