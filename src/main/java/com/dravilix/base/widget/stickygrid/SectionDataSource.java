package com.dravilix.base.widget.stickygrid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Items that carry a section id; SectionedGridAdapter groups equal ids into sections and asks for
 * each section's header with the position of its first item.
 */
public interface SectionDataSource extends ListAdapter {
	long getHeaderId(int position);

	View getHeaderView(int position, View convertView, ViewGroup parent);
}
