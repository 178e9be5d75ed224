/*
 * Checks that the category list shows a category's goods in each sort order and opens the detail
 * screen for the first row. setUp opens the screen for category 1 and keeps its goods adapter.
 * sortBy then taps a sort tab and polls until the adapter's ids match the expected order, because
 * each sort reloads the list asynchronously.
 */
package com.valsario.shop.UI.Activities.GoodsClassify;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;
import com.valsario.shop.UI.Views.Adapter.GoodsListAdapter;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class GoodsClassifyListActivityTest extends TestSupport {
    private Activity screen;
    private GoodsListAdapter goods;

    @Before
    public void setUp() throws Exception {
        // 数码家电: 101 phone ¥1999, 102 earphones ¥299, 109 speaker ¥599 (the exchange-area 106 is not listed)
        screen = open(new Intent("com.valsario.shop.UI.Activities.GoodsClassify.GoodsClassifyListActivity")
                .putExtra("classify_id", 1L).putExtra("classify_title", "数码家电"));
        // The adapter is fetched once; each sort is expected to refill this same instance.
        goods = (GoodsListAdapter) ((RecyclerView) screen.findViewById(R.id.rv_classify_list)).getAdapter();
    }

    /** Taps a sort tab and waits for the list in that order. */
    private void sortBy(int tab, Long... ids) throws Exception {
        final List<Long> expected = Arrays.asList(ids);
        // Tab 0 means no click, only a check of the order the screen loads with.
        if (tab != 0) {
            screen.findViewById(tab).performClick();
        }
        waitFor(() -> expected.equals(shownIds()));
    }

    private List<Long> shownIds() {
        List<Long> ids = new ArrayList<>();
        // The loop stops at the first null item, so it relies on getItem returning null past the
        // end rather than throwing.
        for (int i = 0; goods.getItem(i) != null; i++) {
            ids.add(goods.getItem(i).id);
        }
        return ids;
    }

    @Test
    public void listsTheCategorysGoodsInTheChosenOrder() throws Exception {
        assertEquals("数码家电", text(screen.getWindow().getDecorView(), R.id.activiy_title));
        sortBy(0, 101L, 109L, 102L);                   // price, high first
        // Each tap on the price tab toggles the direction: 599 sits between 299 and 1999 either
        // way, and only the two ends swap.
        sortBy(R.id.tv_sort_price, 102L, 109L, 101L);  // price, low first
        assertEquals(true, screen.findViewById(R.id.img_price_up).isEnabled());
        sortBy(R.id.tv_sort_price, 101L, 109L, 102L);  // and back
        assertEquals(true, screen.findViewById(R.id.img_price_down).isEnabled());
        sortBy(R.id.tv_sort_contribute, 101L, 102L, 109L);
        sortBy(R.id.tv_sort_sales, 102L, 101L, 109L);

        // After the sales sort, row 0 is good 102, so that is the id the detail intent must carry.
        row((RecyclerView) screen.findViewById(R.id.rv_classify_list), 0)
                .findViewById(R.id.ll_gooods_root).performClick();
        Intent details = nextStarted(screen, "com.valsario.shop.UI.Activities.Goods.GoodsDetailsActivity");
        assertEquals(102, details.getLongExtra("id", 0));
    }
}
