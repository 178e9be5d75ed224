/*
 * Robolectric tests, inheriting TestSupport.AsBuyer, open the order list and after-sale list
 * screens and check each row's state label and buttons. The list and tab helpers get a tab's
 * ListView by asking the ViewPager's FragmentPagerAdapter for that page's fragment and then for
 * its view. Rows load asynchronously, so each test waits with waitFor for a row count or a label
 * before asserting. After an action the tests fetch the rows again, because the list reloads. The
 * confirm-receipt test starts from the same two orders the tab test sees, with the shipped order
 * first.
 */
package com.valsario.shop.UI.Activities.Order;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;
import com.valsario.shop.UI.Activities.Order.OrderAfterSale.OrderAfterSaleListActivity;
import com.valsario.shop.UI.Activities.Order.OrderList.OrderListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 1 (orders by status in tabs, the after-sale list), and jobs 5 and 7 from the lists. */
public class OrderListActivityTest extends TestSupport.AsBuyer {

    /**
     * The tab fragments and the after-sale screen both use the id listview_platform_dividend for
     * their ListView. A null fragmentView, such as a tab whose fragment has no view yet, throws
     * NullPointerException here.
     */
    static ListView list(View fragmentView) {
        return (ListView) fragmentView.findViewById(R.id.listview_platform_dividend);
    }

    /**
     * getView is non-null only for a fragment whose view already exists, so this relies on getItem
     * returning the fragment the pager attached for that page. In these tests, page 0 holds all
     * orders and page 1 holds unpaid ones.
     */
    static View tab(OrderListActivity activity, int page) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager_framgment);
        Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        return f.getView();
    }

    @Test
    public void tabsListOrdersOfTheirStatusWithTheButtonsOfEachState() throws Exception {
        final OrderListActivity activity = open("com.valsario.shop.UI.Activities.Order.OrderList.OrderListActivity");

        // Tab 0 must settle at two orders. The first is shipped and offers confirm and logistics
        // but not pay or delete. The second is completed and offers delete but not confirm.
        final ListView all = list(tab(activity, 0));
        waitFor(() -> rows(all) == 2);
        View shipped = row(all, 0);
        assertEquals("已发货", text(shipped, R.id.tv_order_state));
        assertEquals("声浪 蓝牙耳机", text(shipped, R.id.tv_goods_name));
        assertTrue(shown(shipped, R.id.tv_order_confirm));
        assertTrue(shown(shipped, R.id.tv_order_look_logistics));
        assertFalse(shown(shipped, R.id.tv_order_pay));
        assertFalse(shown(shipped, R.id.tv_order_del));
        View done = row(all, 1);
        assertEquals("已完成", text(done, R.id.tv_order_state));
        assertTrue(shown(done, R.id.tv_order_del));
        assertFalse(shown(done, R.id.tv_order_confirm));

        // Page 3 must list exactly one order, with the same goods name as the shipped row on page
        // 0.
        final ListView received = list(tab(activity, 3));
        waitFor(() -> rows(received) == 1);
        assertEquals("声浪 蓝牙耳机", text(row(received, 0), R.id.tv_goods_name));
    }

    @Test
    public void afterSaleListShowsOrdersWithAnOpenAfterSale() throws Exception {
        // Call 570 for order 8001 runs before the screen opens, so the list's first load already
        // reflects it.
        callOk(570, data("order_id", 8001), 3230, 3231);

        OrderAfterSaleListActivity activity = open("com.valsario.shop.UI.Activities.Order.OrderAfterSale.OrderAfterSaleListActivity");

        // This screen holds its ListView directly rather than in a pager, so the view is looked up
        // on the activity.
        final ListView list = (ListView) activity.findViewById(R.id.listview_platform_dividend);
        waitFor(() -> rows(list) == 1);
        View row = row(list, 0);
        assertEquals("处理中", text(row, R.id.tv_order_state));
        assertTrue(shown(row, R.id.tv_order_after_sale_contact_busi));
        assertTrue(shown(row, R.id.tv_order_after_sale_close));
        assertFalse(shown(row, R.id.tv_order_confirm));

        // Job 7: contact the seller, then close the after-sale after confirming.
        row.findViewById(R.id.tv_order_after_sale_contact_busi).performClick();
        // The name line is waited for rather than asserted at once, since the dialog can be shown
        // before its details are filled in.
        waitFor(() -> "联系人：星河数码".equals(text(dialog(), R.id.tv_order_after_sale_busi_name)));
        assertEquals("邮箱：xinghe@shop.example", text(dialog(), R.id.tv_order_after_sale_busi_mail));
        dialog().findViewById(R.id.tv_ok).performClick();

        row.findViewById(R.id.tv_order_after_sale_close).performClick();
        assertEquals("关闭售后", text(dialog(), R.id.tv_prompt_title));
        dialog().findViewById(R.id.tv_ok).performClick();
        // row(list, 0) is fetched again on each poll because the reload may replace the row views.
        // Once the after-sale has ended, the row's whole bottom button area is hidden.
        waitFor(() -> "已结束".equals(text(row(list, 0), R.id.tv_order_state)));
        assertFalse(shown(row(list, 0), R.id.ll_bottom_opt_btn_area));
    }

    @Test
    public void receiptIsConfirmedAfterAskingAndTheListReloads() throws Exception {
        OrderListActivity activity = open("com.valsario.shop.UI.Activities.Order.OrderList.OrderListActivity");
        final ListView all = list(tab(activity, 0));
        waitFor(() -> rows(all) == 2);

        // Row 0 is the shipped order, and its confirm button must raise a prompt before anything
        // happens.
        row(all, 0).findViewById(R.id.tv_order_confirm).performClick();
        assertEquals("确认收货", text(dialog(), R.id.tv_prompt_title));
        dialog().findViewById(R.id.tv_ok).performClick();
        waitForToast("确认收货成功");
        // After the reload the same order is still row 0, now in the completed state.
        waitFor(() -> "已完成".equals(text(row(all, 0), R.id.tv_order_state)));
    }

    @Test
    public void unpaidOrderIsCancelledWithoutAsking() throws Exception {
        newUnpaidOrder(1, 299, 102, 1021, 1);
        Intent intent = new Intent("com.valsario.shop.UI.Activities.Order.OrderList.OrderListActivity");
        // The page extra opens the pager on tab 1, the unpaid tab, whose list then holds only the
        // order just created.
        intent.putExtra("page", 1);
        OrderListActivity activity = open(intent);
        final ListView unpaid = list(tab(activity, 1));
        waitFor(() -> rows(unpaid) == 1);
        View row = row(unpaid, 0);
        assertEquals("待付款", text(row, R.id.tv_order_state));
        assertTrue(shown(row, R.id.tv_order_pay));

        row.findViewById(R.id.tv_order_cancle).performClick();
        // A null getLatestDialog means no dialog was created at all in this test, so cancelling an
        // unpaid order goes ahead on the first tap.
        assertNull(ShadowDialog.getLatestDialog());
        waitForToast("订单取消成功");
        // The cancelled order leaves the unpaid tab, and the row count falls from 1 to 0.
        waitFor(() -> rows(unpaid) == 0);
    }
}
