/*
 * Checks that SectionedGridAdapter pads a sectioned adapter to the grid's column count. Each
 * section gets a whole row for its header, then its items, then blank cells that fill its last
 * row. The grid is then laid out inside an activity, and the visible children are read, header
 * views included, to confirm what a user would see.
 */
package com.dravilix.base.widget.stickygrid;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickyGridHeadersGridViewTest {
    private static final List<String> FRUITS = Arrays.asList("Apple", "Apricot", "Avocado", "Almond", "Banana", "Blueberry");

    /** Fruits sectioned by their first letter. */
    private static class Fruits extends BaseAdapter implements SectionDataSource {
        @Override
        public int getCount() {
            return FRUITS.size();
        }

        @Override
        public Object getItem(int position) {
            return FRUITS.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setText(FRUITS.get(position));
            return view;
        }

        @Override
        public long getHeaderId(int position) {
            // The header id is the first letter's char value, so the four A-names form one section
            // and the two B-names another.
            return FRUITS.get(position).charAt(0);
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setText(FRUITS.get(position).substring(0, 1));
            return view;
        }
    }

    @Test
    public void eachSectionStartsARowWithItsHeaderAndEndsItsLastRow() {
        // The grid needs a real window before layout creates its child views.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StickyGridHeadersGridView grid = new StickyGridHeadersGridView(activity);
        grid.setNumColumns(3);
        grid.setAdapter(new SectionedGridAdapter(new Fruits()));
        activity.setContentView(grid);
        // Runs the pending layout so the children exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // 3 columns: header row, 4 items + 2 blanks, header row, 2 items + 1 blank.
        ListAdapter adapter = grid.getAdapter();
        List<Object> cells = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Header and blank cells report null as their item.
            cells.add(adapter.getItem(i));
        }
        assertEquals(Arrays.asList(null, null, null, "Apple", "Apricot", "Avocado", "Almond", null, null,
                null, null, null, "Banana", "Blueberry", null), cells);
        // Positions 9 to 11 are the B header row, so 9 and 10 are disabled, while 12 is Banana and
        // can be tapped.
        assertFalse(adapter.isEnabled(9));
        assertFalse(adapter.isEnabled(10));
        assertTrue(adapter.isEnabled(12));

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            // Header cells are wrapped in a HeaderContainer whose tag holds the view from
            // getHeaderView. The expected list has one letter per section, so only one cell of
            // each header row yields a TextView.
            View view = child instanceof StickyHeaderAdapter.HeaderContainer ? (View) child.getTag() : child;
            if (view instanceof TextView) {
                shown.add(((TextView) view).getText().toString());
            }
        }
        assertEquals(Arrays.asList("A", "Apple", "Apricot", "Avocado", "Almond", "B", "Banana", "Blueberry"), shown);
    }
}
