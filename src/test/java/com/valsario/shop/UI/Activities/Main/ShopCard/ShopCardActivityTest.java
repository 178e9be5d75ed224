/*
 * Fills the buyer's cart with two KT goods and one exchange-area good, opens the cart and drives
 * its two tab pages. The page helper finds a tab's fragment by the view pager's tag and waits
 * until its list adapter holds the expected rows plus one. It then lays the window out so rows
 * exist as child views. Every test reads rows only through it. The tests cover count changes,
 * selection totals, checkout, edit-mode delete and the guards on the minimum count and an empty
 * checkout.
 */
package com.valsario.shop.UI.Activities.Main.ShopCard;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.valsario.shop.Data.Order.OrderInfo;
import com.valsario.shop.R;
import com.valsario.shop.TestSupport;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

public class ShopCardActivityTest extends TestSupport.AsBuyer {
    private ShopCardActivity screen;

    @Before
    public void setUp() throws Exception {
        // The two goods added with a last argument of 1 are the ones page 0 lists. The one added
        // with 0 is what page 1 lists.
        addToCart(102, 1021, 1, 1);   // earphones ¥299
        addToCart(101, 1011, 1, 1);   // phone ¥1999
        addToCart(106, 1061, 1, 0);   // exchange-area speaker, 380 YBT
        screen = open(new Intent("com.valsario.shop.UI.Activities.Main.ShopCard.ShopCardActivity").putExtra("type", 1));
    }

    /** The cart page at a tab position (0 KT goods, 1 YBT/LLT goods) once its rows have come. */
    private View page(int position, final int rows) throws Exception {
        // Fragments in a view pager are tagged with the pager's id and the position, so this finds
        // page 0 or 1 inside the cart fragment hosted in ll_root.
        final Fragment page = screen.getSupportFragmentManager().findFragmentById(R.id.ll_root)
                .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_framgment + ":" + position);
        // The adapter count is one above the goods count, so two goods mean a count of 3. Waiting
        // on it keeps the assertions from running before the rows load.
        waitFor(() -> ((ListView) page.getView().findViewById(R.id.listview)).getAdapter().getCount() == rows + 1);
        // Without a layout pass the list has no child views, and getChildAt would return null.
        layout(screen.getWindow().getDecorView());
        return page.getView();
    }

    /**
     * The index counts laid-out children, so it is only valid after page has run the layout.
     */
    private static View row(View page, int index) {
        return ((ListView) page.findViewById(R.id.listview)).getChildAt(index);
    }

    @Test
    public void changesCountsSelectsAndChecksOut() throws Exception {
        // The phone was added after the earphones, so it is row 0 and the earphones are row 1.
        final View kt = page(0, 2);
        assertEquals("星河 X1 智能手机", text(row(kt, 0), R.id.tv_goods_name)); // newest first
        assertEquals("声浪 蓝牙耳机", text(row(kt, 1), R.id.tv_goods_name));

        // The count goes from 1 to 2. The new count shows only after the change comes back, hence
        // the wait below.
        row(kt, 1).findViewById(R.id.img_add_count).performClick();
        waitFor(() -> "2".equals(text(row(kt, 1), R.id.tv_goods_count)));

        // Only the earphones are selected: 2 × ¥299 gives ¥598.00, and the button counts one
        // chosen line.
        row(kt, 1).findViewById(R.id.cb_sel_item).performClick();
        assertEquals("结算(1)", text(kt, R.id.tv_pay_ok));
        assertEquals("¥598.00", text(kt, R.id.tv_pay_num));

        kt.findViewById(R.id.tv_pay_ok).performClick();
        // Checkout passes the chosen lines to the order review screen. The list must hold only the
        // earphones with quantity 2, and the area type is 1 for the KT page.
        Intent review = nextStarted(screen, "com.valsario.shop.UI.Activities.Order.OrderReview.OrderReviewActivirty");
        ArrayList<OrderInfo> chosen = review.getParcelableArrayListExtra("sel_order");
        assertEquals(1, chosen.size());
        assertEquals(102, chosen.get(0).product.id);
        assertEquals(2, chosen.get(0).quantity);
        assertEquals(1, review.getIntExtra("publish_area_type", -1));

        // Page 1 lists the exchange-area speaker priced in YBT with four decimals, so 380 shows as
        // 380.0000.
        View ybt = page(1, 1);
        assertEquals("便携蓝牙音箱", text(row(ybt, 0), R.id.tv_goods_name));
        assertEquals("380.0000", text(row(ybt, 0), R.id.tv_goods_price));
    }

    @Test
    public void deletesTheSelectedGoodsInEditMode() throws Exception {
        View kt = page(0, 2);
        // The edit switch sits on the activity, not the page, and it shows the page's edit bar.
        screen.findViewById(R.id.tv_edit_kt).performClick();
        assertEquals(View.VISIBLE, kt.findViewById(R.id.ll_edit_opt).getVisibility());

        row(kt, 0).findViewById(R.id.cb_sel_item).performClick();
        assertEquals("删除(1)", text(kt, R.id.tv_edit_del));
        kt.findViewById(R.id.tv_edit_del).performClick();

        // Calling page again holds the test until the list drops to one good plus the extra row.
        // Row 0 is then the earphones, since the deleted phone was row 0.
        kt = page(0, 1);
        assertEquals("声浪 蓝牙耳机", text(row(kt, 0), R.id.tv_goods_name));
    }

    @Test
    public void cannotReduceBelowOneNorCheckOutNothing() throws Exception {
        View kt = page(0, 2);
        // Row 0 holds a count of 1, so a decrease is refused with a toast and the count stays 1.
        row(kt, 0).findViewById(R.id.img_sub_count).performClick();
        assertEquals("该宝贝不能减少了哦", lastToast());
        assertEquals("1", text(row(kt, 0), R.id.tv_goods_count));

        // With nothing selected, checkout shows a toast instead of starting a screen.
        kt.findViewById(R.id.tv_pay_ok).performClick();
        assertEquals("请勾选商品", lastToast());
    }
}
