/*
 * Groups the items of a SectionDataSource into sections by header id and exposes them through
 * SectionedAdapter, while plain item calls go straight to the source. The section table is built
 * in the constructor and rebuilt whenever the source reports a change. The rebuild happens before
 * this adapter notifies its own observers, so section counts read by a listener such as
 * StickyHeaderAdapter are already current.
 */
package com.dravilix.base.widget.stickygrid;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides a base implementation that divides the items in the grid view into
 * sections.
 */
public class SectionedGridAdapter extends BaseAdapter implements
		SectionedAdapter {
	/**
	 * One entry per distinct header id, in order of first appearance; the whole array is replaced
	 * on each rebuild.
	 */
	private SectionGroup[] sections;
	private SectionDataSource source;

	public SectionedGridAdapter(SectionDataSource source) {
		this.source = source;
		source.registerDataSetObserver(new SourceObserver());
		sections = buildSections(source);
	}

	@Override
	public int getSectionCount() {
		return sections.length;
	}

	@Override
	public int getSectionItemCount(int section) {
		return sections[section].getItemCount();
	}

	@Override
	public View getSectionView(int section, View convertView, ViewGroup parent) {
		// A section's header is the source's header view for the section's first item position.
		return source.getHeaderView(sections[section].getFirstPosition(), convertView,
				parent);
	}

	/**
	 * 生成sections
	 */
	protected SectionGroup[] buildSections(SectionDataSource source) {

		Map<Long, SectionGroup> sectionMap = new HashMap<Long, SectionGroup>();
		List<SectionGroup> sectionList = new ArrayList<SectionGroup>();

		// Example: header ids 5, 5, 7 give two groups, one starting at 0 with 2 items and one
		// starting at 2 with 1 item. An id seen again later is counted in its existing group
		// rather than starting a new one.
		for (int i = 0; i < source.getCount(); i++) {
			long sectionId = source.getHeaderId(i);
			SectionGroup section = sectionMap.get(sectionId);
			if (null == section) {
				section = new SectionGroup(i);
				sectionList.add(section);
			}
			section.increment();
			sectionMap.put(sectionId, section);
		}
		return sectionList.toArray(new SectionGroup[sectionList.size()]);
	}

	private final class SourceObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			// Rebuilding before notifying keeps getSectionCount and getSectionItemCount in step
			// with the source by the time observers react.
			sections = buildSections(source);
			SectionedGridAdapter.this.notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			sections = buildSections(source);
			SectionedGridAdapter.this.notifyDataSetInvalidated();
		}
	}

	@Override
	public int getCount() {
		return source.getCount();
	}

	@Override
	public Object getItem(int position) {
		return source.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return source.getItemId(position);
	}

	@Override
	public int getItemViewType(int position) {
		return source.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return source.getView(position, convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		return source.getViewTypeCount();
	}

	@Override
	public boolean hasStableIds() {
		return source.hasStableIds();
	}

	/**
	 * Records where a section begins in source positions and how many items carry its header id;
	 * itemCount starts at 0 and buildSections increments it once per matching item, including the
	 * first.
	 */
	private class SectionGroup {
		private int firstPosition;
		private int itemCount;

		public SectionGroup(int position) {
			this.firstPosition = position;
			this.itemCount = 0;
		}

		public int getItemCount() {
			return itemCount;
		}

		public int getFirstPosition() {
			return firstPosition;
		}

		public void increment() {
			itemCount++;
		}
	}
}
