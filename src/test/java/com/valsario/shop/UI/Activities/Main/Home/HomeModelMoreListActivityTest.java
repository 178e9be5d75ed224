/*
 * Opens the goods group list for group type 1 and checks its title, its rows and where a tapped
 * row leads. The adapter fills after the screen opens, so the test waits for item 2 before any
 * assertion. Position 0 is left empty for the cover, and the goods follow it.
 */
package com.valsario.shop.UI.Activities.Main.Home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;
import com.valsario.shop.UI.Views.Adapter.GoodsListAdapter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HomeModelMoreListActivityTest extends TestSupport {

    @Test
    public void showsTheGroupsNameAndGoods() throws Exception {
        final Activity screen = open(new Intent("com.valsario.shop.UI.Activities.Main.Home.HomeModelMoreListActivity")
                .putExtra("type", 1));
        RecyclerView grid = screen.findViewById(R.id.rv_classify_list);
        final GoodsListAdapter goods = (GoodsListAdapter) grid.getAdapter();
        // Waiting on item 2 keeps the title and row checks from reading an empty grid.
        waitFor(() -> goods.getItem(2) != null);

        assertEquals("热销爆款", text(screen.getWindow().getDecorView(), R.id.tv_top_title));
        // The adapter holds no item at index 3, so the group ends with the goods waited for above.
        assertEquals(null, goods.getItem(3));
        // position 0 is the room left for the cover; the group's goods follow in its order
        assertEquals("声浪 蓝牙耳机", text(row(grid, 1), R.id.tv_goods_name));

        // Tapping the goods root of row 3 must start the goods details screen with goods id 101.
        row(grid, 3).findViewById(R.id.ll_gooods_root).performClick();
        assertEquals(101, nextStarted(screen, "com.valsario.shop.UI.Activities.Goods.GoodsDetailsActivity")
                .getLongExtra("id", 0));
    }
}
