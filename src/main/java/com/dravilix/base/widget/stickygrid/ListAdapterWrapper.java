/*
 * Adapts a plain ListAdapter to the SectionedAdapter interface so the sticky-header grid can show
 * an unsectioned list. Item calls are forwarded to the wrapped adapter, and its change notices are
 * passed on to this adapter's own observers. It reports no sections, which StickyHeaderAdapter
 * handles by passing positions straight through with no header or padding cells.
 */
package com.dravilix.base.widget.stickygrid;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class ListAdapterWrapper extends BaseAdapter implements SectionedAdapter {

	public ListAdapterWrapper(ListAdapter listAdapter) {
		this.listAdapter = listAdapter;
		if(listAdapter != null){
			// Registering here rebroadcasts any change in the wrapped adapter to observers of this
			// wrapper, such as StickyHeaderAdapter, which then recomputes its cell count.
			listAdapter.registerDataSetObserver(observer);
		}
	}

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	private ListAdapter listAdapter;
	
	@Override
	public int getCount() {
		
		// A null wrapped adapter gives an empty list here and a null item in getItem.
		if(listAdapter == null){
			return 0;
		}
		return listAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		if(listAdapter == null){
			return null;
		}
		return listAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return listAdapter.getItemId(position);
	}

	@Override
	public int getItemViewType(int position) {
		return listAdapter.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return listAdapter.getView(position, convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		return listAdapter.getViewTypeCount();
	}

	@Override
	public boolean hasStableIds() {
		return listAdapter.hasStableIds();
	}

	@Override
	public int getSectionCount() {
		return 0;
	}

	@Override
	public int getSectionItemCount(int section) {
		return 0;
	}

	@Override
	public View getSectionView(int section, View convertView, ViewGroup parent) {
		return null;
	}

}
