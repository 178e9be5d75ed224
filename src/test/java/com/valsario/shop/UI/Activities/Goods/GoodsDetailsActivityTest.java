/*
 * Exercises the goods detail screen for several seeded goods and users. It covers the detail
 * texts, the model-and-quantity dialog, the stock limit, the price for each pay currency, and
 * adding to the cart in three cases: logged out, logged in, and for the seller's own goods. The
 * helpers open the screen by id and pay_type and return only once the name is filled. Dialogs are
 * found as the latest shadow dialog and laid out so that their RecyclerView rows have holders
 * before being clicked.
 */
package com.valsario.shop.UI.Activities.Goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valsario.shop.Data.Goods.GoodsModelInfo;
import com.valsario.shop.Data.Goods.GoodsPayPriceInfo;
import com.valsario.shop.R;
import com.valsario.shop.TestSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GoodsDetailsActivityTest extends TestSupport {
    private static final String DETAILS = "com.valsario.shop.UI.Activities.Goods.GoodsDetailsActivity";

    /**
     * A non-empty name view marks that the details request has answered, so the other fields can
     * be read.
     */
    private static Activity open(long id, int payType) throws Exception {
        final Activity screen = open(new Intent(DETAILS).putExtra("id", id).putExtra("pay_type", payType));
        waitFor(() -> !text(screen.getWindow().getDecorView(), R.id.tv_goods_name).isEmpty());
        return screen;
    }

    private static View view(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    /** The species dialog after tapping one of the buttons that open it. */
    private static Dialog speciesDialog(Activity screen, int button) {
        screen.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without this layout pass the dialog's RecyclerView has no view holders, and pickModel
        // would find none to click.
        layout(dialog.getWindow().getDecorView());
        return dialog;
    }

    /**
     * Clicks every model row whose id matches. An id that is not present clicks nothing and fails
     * nothing, leaving the later assertions to catch it.
     */
    private static void pickModel(Dialog dialog, long modelId) {
        RecyclerView models = dialog.findViewById(R.id.rv_goods_species);
        GoodsSizeAdapter adapter = (GoodsSizeAdapter) models.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            GoodsModelInfo model = adapter.getItem(i);
            if (model.id == modelId) {
                models.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_goods_species).performClick();
            }
        }
    }

    @Test
    public void showsTheGoodsAndPicksAModelAndQuantity() throws Exception {
        // Id 101 with pay_type 1 is the phone shown on the normal price path.
        Activity screen = open(101, 1);

        assertEquals("星河 X1 智能手机", text(view(screen), R.id.tv_goods_name));
        assertEquals("6.5英寸全面屏 128G", text(view(screen), R.id.tv_goods_subhead));
        assertEquals("¥1999.00", text(view(screen), R.id.tv_goods_price));
        assertEquals("原价 ¥2299.00", text(view(screen), R.id.tv_jd_taobao_price));
        assertEquals("黑色 128G × 1", text(view(screen), R.id.tv_goods_model_desc));
        assertEquals("支持线下与商家协商退换货", text(view(screen), R.id.tv_server_item));
        assertTrue(shown(view(screen), R.id.ll_kt_price));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv_goods_img_list)).getAdapter().getItemCount());

        Dialog dialog = speciesDialog(screen, R.id.img_sel_specification_more);
        pickModel(dialog, 1012);
        // One add raises the quantity from 1 to 2.
        dialog.findViewById(R.id.ll_count_add).performClick();
        dialog.findViewById(R.id.tv_ok).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("白色 256G × 2", text(view(screen), R.id.tv_goods_model_desc));
        // The price shows model 1012's unit price of 2399, not 2 × 2399, while the quantity
        // appears only in the description.
        assertEquals("¥2399.00", text(view(screen), R.id.tv_goods_price));

        screen.findViewById(R.id.img_price_question).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void quantityStopsAtTheStockOfALimitedModel() throws Exception {
        Activity screen = open(101, 1);
        Dialog dialog = speciesDialog(screen, R.id.img_sel_specification_more);
        pickModel(dialog, 1012); // 3 in stock, limited

        // From 1, two adds reach 3, which is all of the stock; the third add below is refused and
        // leaves the count at 3.
        dialog.findViewById(R.id.ll_count_add).performClick();
        dialog.findViewById(R.id.ll_count_add).performClick();
        assertEquals("3", text(dialog.getWindow().getDecorView(), R.id.tv_count));
        dialog.findViewById(R.id.ll_count_add).performClick();

        assertEquals("商品库存数量不足", lastToast());
        assertEquals("3", text(dialog.getWindow().getDecorView(), R.id.tv_count));
    }

    @Test
    public void showsThePriceOfTheChosenPayCurrency() throws Exception {
        Activity screen = open(106, 0); // exchange area: 380 YBT or 40 LLT
        assertTrue(shown(view(screen), R.id.ll_special_price));
        // The first currency row is selected on open, so the special price starts at its 380.
        assertEquals("380.0000", text(view(screen), R.id.tv_goods_special_price));

        screen.findViewById(R.id.img_show_more).performClick();
        Dialog currencies = ShadowDialog.getLatestDialog();
        layout(currencies.getWindow().getDecorView());
        RecyclerView rows = currencies.findViewById(R.id.rv_goods_sel_species);
        GoodsSelSpecialAdapter adapter = (GoodsSelSpecialAdapter) rows.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            GoodsPayPriceInfo price = adapter.getItem(i);
            // The row with type 3 is the one whose price, 40, is expected after confirming.
            if (price.type == 3) {
                rows.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        currencies.findViewById(R.id.tv_ok).performClick();

        assertEquals("40.0000", text(view(screen), R.id.tv_goods_special_price));
    }

    @Test
    public void addToCartAsksForLoginFirst() throws Exception {
        // No login here, so confirming the dialog leads to the login screen instead of adding to
        // the cart.
        Activity screen = open(102, 1);
        Dialog dialog = speciesDialog(screen, R.id.tv_add_shop_card);
        dialog.findViewById(R.id.tv_ok).performClick();

        nextStarted(screen, "com.valsario.shop.UI.Activities.Account.LoginActivity");
    }

    @Test
    public void addsToTheCartOnceLoggedIn() throws Exception {
        login(BUYER);
        Activity screen = open(102, 1);
        Dialog dialog = speciesDialog(screen, R.id.tv_add_shop_card);
        // Opened from the add-to-cart button, the dialog's confirm label names that action.
        assertEquals("加入购物车", text(dialog.getWindow().getDecorView(), R.id.tv_ok));
        dialog.findViewById(R.id.tv_ok).performClick();

        waitForToast("成功添加到购物车");
    }

    @Test
    public void goodsThatCannotBeBoughtShowTheReason() throws Exception {
        login(SELLER); // the seller's own goods
        Activity screen = open(102, 1);
        Dialog dialog = speciesDialog(screen, R.id.tv_add_shop_card);
        dialog.findViewById(R.id.tv_ok).performClick();

        assertEquals("不能购买自己的商品", lastToast());
    }
}
