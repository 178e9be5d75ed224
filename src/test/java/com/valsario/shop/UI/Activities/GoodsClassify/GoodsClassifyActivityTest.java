/*
 * Checks the category screen: the first of three primary categories is selected on load, and its
 * children fill a RecyclerView headed by the category name. Tapping another primary category swaps
 * the header and the children. Tapping a child starts the category list with that child's id and
 * title.
 */
package com.valsario.shop.UI.Activities.GoodsClassify;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GoodsClassifyActivityTest extends TestSupport {

    @Test
    public void showsTheChildrenOfTheTappedCategoryAndOpensOne() throws Exception {
        final Activity screen = open("com.valsario.shop.UI.Activities.GoodsClassify.GoodsClassifyActivity");
        final ListView primary = screen.findViewById(R.id.lv_primary_category);
        // The primary list loads asynchronously, and the assertions below expect all three
        // categories.
        waitFor(() -> primary.getAdapter().getCount() == 3);
        RecyclerView children = screen.findViewById(R.id.rv_goods_classify_list);
        // Layout gives both lists child views, which primary.getChildAt and row depend on.
        layout(screen.getWindow().getDecorView());
        assertEquals("数码家电", text(primary.getChildAt(0), R.id.tv_category_name));
        assertEquals(3, children.getAdapter().getItemCount()); // header + 手机, 耳机音响
        assertEquals("数码家电", text(screen.getWindow().getDecorView(), R.id.tv_goods_first_classify_name));

        // The tap lands on the row's inner ll_bg view, which receives the click.
        primary.getChildAt(1).findViewById(R.id.ll_bg).performClick();
        assertEquals("食品茶饮", text(screen.getWindow().getDecorView(), R.id.tv_goods_first_classify_name));
        // Row 0 of the children is the header, so row 1 is the first child category.
        assertEquals("休闲零食", text(row(children, 1), R.id.tv_category_name));

        row(children, 2).performClick();
        Intent list = nextStarted(screen, "com.valsario.shop.UI.Activities.GoodsClassify.GoodsClassifyListActivity");
        // Row 2, the second child of the second category, carries id 22 and its own title.
        assertEquals(22, list.getLongExtra("classify_id", 0));
        assertEquals("茶叶", list.getStringExtra("classify_title"));
    }
}
