package com.dravilix.base.widget.stickygrid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An adapter whose items fall into consecutive sections, each with a header view.
 */
public interface SectionedAdapter extends ListAdapter {
	int getSectionCount();

	int getSectionItemCount(int section);

	View getSectionView(int section, View convertView, ViewGroup parent);
}
