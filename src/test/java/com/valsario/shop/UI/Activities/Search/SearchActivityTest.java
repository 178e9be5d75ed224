/*
 * Tests the search screen. Typing a query and pressing Enter runs the search, the results are read
 * back by goods id from the GoodsListAdapter, and the query is saved in the config entry
 * search_history. waitForResults compares the whole id list in order, so sorting is checked as
 * well as content. The history keeps up to ten queries, newest first, joined by "#Sea#". A
 * repeated query moves to the front, the history can be cleared through a confirm dialog, and an
 * empty query adds nothing.
 */
package com.valsario.shop.UI.Activities.Search;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.R;
import com.valsario.shop.TestSupport;
import com.valsario.shop.UI.Views.Adapter.GoodsListAdapter;
import com.valsario.shop.config.ConfigService;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SearchActivityTest extends TestSupport {
    private static final String SEARCH = "com.valsario.shop.UI.Activities.Search.SearchActivity";

    private static void typeAndEnter(Activity screen, String words) {
        EditText box = screen.findViewById(R.id.et_search);
        box.setText(words);
        // Only ACTION_DOWN is sent, so the screen must act on the down event of Enter.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static void waitForResults(Activity screen, Long... ids) throws Exception {
        final GoodsListAdapter goods = (GoodsListAdapter) ((RecyclerView) screen.findViewById(R.id.rv_list)).getAdapter();
        final List<Long> expected = Arrays.asList(ids);
        waitFor(() -> {
            List<Long> shown = new ArrayList<>();
            // The loop stops at the first null item, relying on getItem returning null past the
            // end rather than throwing.
            for (int i = 0; goods.getItem(i) != null; i++) {
                shown.add(goods.getItem(i).id);
            }
            return expected.equals(shown);
        });
    }

    private static String history() {
        // Reads the stored string as it is, or "" when nothing has been saved.
        return ((ConfigService) ValsarioApplication.findPlugin("CFG_MGR")).getString("search_history", "");
    }

    @Test
    public void searchesSortsAndSearchesAgainFromTheHistory() throws Exception {
        Activity screen = open(SEARCH);
        typeAndEnter(screen, "蓝牙");

        waitForResults(screen, 102L, 109L); // by weight
        assertFalse(shown(screen.getWindow().getDecorView(), R.id.layoutSearchHistoryLocal));
        screen.findViewById(R.id.tv_sort_price).performClick();
        // Two taps are needed; only after the second does the higher price come first.
        screen.findViewById(R.id.tv_sort_price).performClick();
        waitForResults(screen, 109L, 102L); // ¥599 before ¥299, high first

        // A new screen instance shows the history saved by the first one, with the latest query as
        // its first tag.
        Activity again = open(SEARCH);
        View history = again.findViewById(R.id.layoutSearchHistoryLocal);
        assertEquals(View.VISIBLE, history.getVisibility());
        ViewGroup tags = again.findViewById(R.id.tagview);
        assertEquals("蓝牙", ((android.widget.TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(0).performClick();
        waitForResults(again, 102L, 109L);

        again.findViewById(R.id.lblSearchHistoryDel).performClick();
        dialog().findViewById(R.id.tv_ok).performClick();
        // Confirming the clear dialog empties the stored string and hides the history block.
        assertEquals("", history());
        assertEquals(View.GONE, history.getVisibility());
    }

    @Test
    public void historyKeepsTheTenNewestSearchesNewestFirst() throws Exception {
        Activity screen = open(SEARCH);
        for (int i = 1; i <= 11; i++) {
            typeAndEnter(screen, "k" + i);
        }
        // Eleven queries leave ten entries, because k1, the oldest, is dropped.
        assertEquals("k11#Sea#k10#Sea#k9#Sea#k8#Sea#k7#Sea#k6#Sea#k5#Sea#k4#Sea#k3#Sea#k2", history());

        typeAndEnter(screen, "k5"); // a repeated search moves to the front
        // k5 leaves its old place and moves to the front, and the count stays at ten.
        assertEquals("k5#Sea#k11#Sea#k10#Sea#k9#Sea#k8#Sea#k7#Sea#k6#Sea#k4#Sea#k3#Sea#k2", history());
    }

    @Test
    public void anEmptySearchOnlyHidesTheKeyboard() throws Exception {
        Activity screen = open(SEARCH);
        typeAndEnter(screen, "");

        // Nothing is stored, the result area stays hidden and the search box stays empty.
        assertEquals("", history());
        assertFalse(shown(screen.getWindow().getDecorView(), R.id.ll_search_content));
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.et_search));
    }
}
