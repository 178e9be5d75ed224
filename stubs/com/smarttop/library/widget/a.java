// Stand-in for the smarttop region picker library (not served): the picker view, with the members
// SelectAddressDialog calls. Three tabs (province, city, district) over one list; tapping a row
// opens the next level, tapping a district reports the pick, tapping a tab goes back to its level.
package com.smarttop.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class a {
    private final Context context;
    private final com.smarttop.library.db.a.a dict = new com.smarttop.library.db.a.a();
    private final LinearLayout root;
    private final TextView[] tabs = new TextView[3];
    private final View indicator;
    private final ListView listView;
    private final RowAdapter adapter = new RowAdapter();
    private b listener;

    private float textSize = 14;
    private int textColor = Color.DKGRAY;
    private int selectedColor = Color.RED;

    private com.smarttop.library.a.c province;
    private com.smarttop.library.a.a city;
    private com.smarttop.library.a.b district;
    private int level;
    private List<Object> rows = new ArrayList<>();

    public a(Context context) {
        this.context = context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabBar = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            final int tabLevel = i;
            tabs[i] = new TextView(context);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setPadding(dp(12), dp(10), dp(12), dp(10));
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLevel(tabLevel);
                }
            });
            tabBar.addView(tabs[i]);
        }
        root.addView(tabBar);
        indicator = new View(context);
        root.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(rows.get(position));
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        showLevel(0);
    }

    public void a(float textSize) {
        this.textSize = textSize;
        showLevel(level);
    }

    /** Colour resource of the rows and tabs not selected. */
    public void a(int colorRes) {
        textColor = context.getResources().getColor(colorRes);
        showLevel(level);
    }

    /** Colour resource of the selected row and tab. */
    public void b(int colorRes) {
        selectedColor = context.getResources().getColor(colorRes);
        showLevel(level);
    }

    /** Colour resource of the line under the tabs. */
    public void c(int colorRes) {
        indicator.setBackgroundColor(context.getResources().getColor(colorRes));
    }

    public void a(b listener) {
        this.listener = listener;
    }

    public View b() {
        return root;
    }

    public com.smarttop.library.db.a.a a() {
        return dict;
    }

    /**
     * Presets the selection by code (the indexes are the rows' positions, unused here). An empty
     * or unknown code leaves that level and the ones below it unselected; the list opens on the
     * deepest level selected.
     */
    public void a(String provinceCode, int provinceIndex, String cityCode, int cityIndex,
                  String districtCode, int districtIndex, String streetCode, int streetIndex) {
        province = null;
        city = null;
        district = null;
        for (com.smarttop.library.a.c item : dict.a()) {
            if (item.c.equals(provinceCode)) province = item;
        }
        if (province != null) {
            for (com.smarttop.library.a.a item : dict.a(province.a)) {
                if (item.c.equals(cityCode)) city = item;
            }
        }
        if (city != null) {
            for (com.smarttop.library.a.b item : dict.b(city.a)) {
                if (item.c.equals(districtCode)) district = item;
            }
        }
        showLevel(city != null ? 2 : province != null ? 1 : 0);
    }

    private void pick(Object row) {
        if (row instanceof com.smarttop.library.a.c) {
            province = (com.smarttop.library.a.c) row;
            city = null;
            district = null;
            showLevel(1);
        } else if (row instanceof com.smarttop.library.a.a) {
            city = (com.smarttop.library.a.a) row;
            district = null;
            showLevel(2);
        } else {
            district = (com.smarttop.library.a.b) row;
            showLevel(2);
            if (listener != null) {
                // The street argument is always null because this picker ends at the district,
                // while the smarttop library's selector offers a fourth tab for streets.
                listener.a(province, city, district, null);
            }
        }
    }

    private void showLevel(int level) {
        this.level = level;
        rows = new ArrayList<>();
        if (level == 0) rows.addAll(dict.a());
        if (level == 1) rows.addAll(dict.a(province.a));
        if (level == 2) rows.addAll(dict.b(city.a));
        String[] names = {province != null ? province.b : "请选择",
                city != null ? city.b : (province != null ? "请选择" : ""),
                district != null ? district.b : (city != null ? "请选择" : "")};
        for (int i = 0; i < 3; i++) {
            tabs[i].setText(names[i]);
            tabs[i].setTextSize(textSize);
            tabs[i].setTextColor(i == level ? selectedColor : textColor);
            tabs[i].setVisibility(names[i].isEmpty() ? View.GONE : View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    private static String name(Object row) {
        if (row instanceof com.smarttop.library.a.c) return ((com.smarttop.library.a.c) row).b;
        if (row instanceof com.smarttop.library.a.a) return ((com.smarttop.library.a.a) row).b;
        return ((com.smarttop.library.a.b) row).b;
    }

    private boolean selected(Object row) {
        String code = row instanceof com.smarttop.library.a.c ? ((com.smarttop.library.a.c) row).c
                : row instanceof com.smarttop.library.a.a ? ((com.smarttop.library.a.a) row).c
                : ((com.smarttop.library.a.b) row).c;
        return (province != null && code.equals(province.c) && level == 0)
                || (city != null && code.equals(city.c) && level == 1)
                || (district != null && code.equals(district.c) && level == 2);
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView text = convertView != null ? (TextView) convertView : new TextView(context);
            text.setPadding(dp(16), dp(12), dp(16), dp(12));
            text.setTextSize(textSize);
            Object row = rows.get(position);
            text.setText(name(row));
            text.setTextColor(selected(row) ? selectedColor : textColor);
            return text;
        }
    }
}
