/*
 * Flattens a SectionedAdapter into the cell sequence of a grid with numColumns columns, inserting
 * a full row for each section header and blank cells to finish each section's last row.
 * getPositionInfo maps a grid position to either an item index in the wrapped adapter or one of
 * three synthetic kinds, and getItem, getItemId, getItemViewType, getView and isEnabled all branch
 * on that result. Header views are held as the tag of a HeaderContainer and handed to the grid
 * view through detachHeader and attachHeader. Blank cells are MeasureViews sized to the last
 * header or item view produced, and the total cell count is cached until data changes or the
 * column count changes.
 */
package com.dravilix.base.widget.stickygrid;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

public class StickyHeaderAdapter extends BaseAdapter {

	private final SectionedAdapter sectionAdapter;
	/**
	 * Must be at least 1, since computePadding divides by it and every header row is this many
	 * cells wide.
	 */
	private int numColumns = 1;
	private boolean countValid = false;
	private int cachedCount;
	/**
	 * Header container most recently built by getView; filler cells in a header row copy its
	 * height.
	 */
	private View pinnedHeader;
	/**
	 * Item view most recently built by getView; padding cells after a section's items copy its
	 * height.
	 */
	private View lastHeader;
	private StickyGridHeadersGridView gridView;

	private final Context context;

	/**
	 * type holds a wrapped-adapter item index when zero or more, otherwise -2 for the header cell,
	 * -3 for the rest of the header row and -1 for padding or past the end; position holds the
	 * section index.
	 */
	protected class PositionInfo {
		protected int type;
		protected int position;

		protected PositionInfo(final int type, final int position) {
			this.type = type;
			this.position = position;
		}
	}

	protected class MeasureView extends View {

		private View measureTarget;

		public MeasureView(Context paramContext) {
			super(paramContext);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Keeps the width the grid offers but forces the height to the target's measured
			// height, so blank cells line up with the rest of their row.
			super.onMeasure(
					widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(
							measureTarget.getMeasuredHeight(),
							MeasureSpec.EXACTLY));
		}

		public void setMeasureTarget(View target) {
			this.measureTarget = target;
		}
	};

	protected class HeaderContainer extends FrameLayout {

		private int headerId;

		public HeaderContainer(Context context) {
			super(context);
		}

		@Override
		protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
			return new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
		}

		public int getHeaderId() {
			return headerId;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The header view is held as this container's tag rather than as a child, so it is
			// measured here by hand at the full grid width and unbounded height, and the container
			// takes its height.
			View child = (View) getTag();
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = generateDefaultLayoutParams();
				child.setLayoutParams(params);
			}
			if (child.getVisibility() != GONE) {
				child.measure(getChildMeasureSpec(
						MeasureSpec.makeMeasureSpec(gridView.getWidth(),
								MeasureSpec.EXACTLY), 0, params.width), getChildMeasureSpec(
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						0 + 0, params.height));
			}
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = child.getMeasuredHeight();
			setMeasuredDimension(width, height);
		}

		public void setHeaderId(int headerId) {
			this.headerId = headerId;
		}
	}

	public StickyHeaderAdapter(Context context,
			StickyGridHeadersGridView gridView, SectionedAdapter sectionAdapter) {
		this.context = context;
		this.sectionAdapter = sectionAdapter;
		this.gridView = gridView;
		sectionAdapter.registerDataSetObserver(dataSetObserver);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	private MeasureView obtainMeasureView(View convertView, ViewGroup parent,
			View measureTarget) {
		MeasureView measureView = (MeasureView) convertView;
		if (measureView == null) {
			measureView = new MeasureView(context);
		}
		measureView.setMeasureTarget(measureTarget);
		return measureView;
	}

	private HeaderContainer getHeaderContainer(int headerId,
			View headerContainer, ViewGroup parent) {
		HeaderContainer view = (HeaderContainer) headerContainer;
		if (view == null) {
			view = new HeaderContainer(context);
		}
		return view;
	}

	/**
	 * Example: 7 items in 3 columns leave remainder 1, so 2 blank cells complete the row; 6 items
	 * need none.
	 */
	private int computePadding(int section) {
		int padding = 0;
		int sectionCount = sectionAdapter.getSectionItemCount(section);
		int remainderItems = sectionCount % numColumns;

		// add the blank items if necessary
		if (remainderItems != 0) {
			padding = numColumns - remainderItems;
		}

		return padding;
	}

	protected View getSectionView(int position, View convertView,
			ViewGroup parent) {
		if (sectionAdapter.getSectionCount() == 0) {
			return null;
		}

		PositionInfo positionInfo = getPositionInfo(position);
		return sectionAdapter.getSectionView(positionInfo.position,
				convertView, parent);
	}

	protected void computeCount() {
		cachedCount = 0;

		int sectionCount = sectionAdapter.getSectionCount();

		if (sectionCount == 0) {
			cachedCount = sectionAdapter.getCount();
			countValid = true;
			return;
		}

		for (int section = 0; section < sectionCount; section++) {
			// Each section takes a header row of numColumns cells, its items and its padding.
			// Example with 3 columns and sections of 4 and 2 items: (3+4+2)+(3+2+1) = 15.
			cachedCount = cachedCount + sectionAdapter.getSectionItemCount(section)
					+ computePadding(section) + numColumns;
		}
		countValid = true;
	}

	private DataSetObserver dataSetObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			// recompute the counts
			computeCount();
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			// Only marks the cache stale; getCount rebuilds it on its next call.
			countValid = false;
			notifyDataSetInvalidated();
		}

	};

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
		// The cached count depends on the column count, so it is marked stale here.
		countValid = false;
	}

	protected long getSectionId(int position) {
		// Returns the section index, so every cell of one section shares the same id.
		return getPositionInfo(position).position;
	}

	protected PositionInfo getPositionInfo(final int position) {
		int sectionCount = sectionAdapter.getSectionCount();

		// With no sections positions map one to one onto the wrapped adapter, and any position
		// beyond its count is treated as padding.
		if (sectionCount == 0) {
			if (position >= sectionAdapter.getCount()) {
				return new PositionInfo(-1, 0);
			} else {
				return new PositionInfo(position, 0);
			}
		}

		int adapterPosition = position;
		// position in the wrapped adapter, without headers and blank items
		int itemPosition = position;
		int sectionCounter = 0;
		// Each pass strips one section off adapterPosition, and the header row and padding off
		// itemPosition. Example with 3 columns and sections of 4 and 2 items: position 12 leaves 3
		// after section 0, which gives index 0 in section 1 and item 12-3-2-3 = 4, the first item
		// of section 1; position 10 leaves 1 and gives type -3.
		for (int section = 0; section < sectionCount; section++) {
			sectionCounter = 0;
			int sectionItemCount = sectionAdapter.getSectionItemCount(section);
			if (adapterPosition == sectionCounter) {
				return new PositionInfo(-2, section);
			}
			sectionCounter = sectionCounter + numColumns;
			int index = adapterPosition - sectionCounter;
			if (index < 0) {
				return new PositionInfo(-3, section);
			}
			itemPosition = itemPosition - numColumns;
			if (index < sectionItemCount) {
				return new PositionInfo(itemPosition, section);
			}
			int padding = computePadding(section);
			itemPosition = itemPosition - padding;
			sectionCounter = sectionCounter + sectionItemCount;
			sectionCounter = sectionCounter + padding;

			int remSections = adapterPosition - sectionCounter;
			if (remSections < 0) {
				return new PositionInfo(-1, section);
			} else {
				adapterPosition = remSections;
			}
		}
		// Positions past the last section report padding with a section index equal to the section
		// count.
		return new PositionInfo(-1, sectionCount);
	}

	@Override
	public int getCount() {
		// Same computation as computeCount, done lazily when the cache is stale.
		if (countValid) {
			return cachedCount;
		}

		cachedCount = 0;

		final int sectionCount = sectionAdapter.getSectionCount();

		if (sectionCount == 0) {
			cachedCount = sectionAdapter.getCount();
		} else {
			for (int section = 0; section < sectionCount; section++) {
				cachedCount = cachedCount
						+ sectionAdapter.getSectionItemCount(section)
						+ computePadding(section) + numColumns;
			}
		}
		countValid = true;
		return cachedCount;
	}

	@Override
	public Object getItem(int position) {
		PositionInfo info = getPositionInfo(position);
		if (info.type != -1 && info.type != -2 && info.type != -3) {
			return sectionAdapter.getItem(info.type);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		PositionInfo info = getPositionInfo(position);
		if (info.type == -2) {
			return -1;
		}
		if (info.type == -1) {
			return -2;
		}
		if (info.type == -3) {
			return -3;
		}
		return sectionAdapter.getItemId(info.type);
	}

	@Override
	public int getItemViewType(int position) {
		PositionInfo info = getPositionInfo(position);
		 if (info.type == -2) {
			 return 1;
		 }
		 if (info.type == -1) {
			 return 0;
		 }
		 if (info.type == -3) {
			 return 2;
		 }
		 // Synthetic cells use types 0 to 2, so wrapped types are shifted up by 3 to stay
		 // distinct, matching getViewTypeCount; -1, the ignore marker, is passed through
		 // unshifted.
		 int retVal = sectionAdapter.getItemViewType(info.type);
		 if(retVal != -1){
			 retVal += 3;
		 }
		 return retVal;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		PositionInfo info = getPositionInfo(position);
		if (info.type == -2) {
			// The convert view can be cast because header cells have their own view type and are
			// only ever HeaderContainers.
			HeaderContainer container = getHeaderContainer(info.position,
					convertView, parent);
			View view = sectionAdapter.getSectionView(info.position,
					(View) container.getTag(), parent);
			// The view built for the section replaces the one held as tag: the old view is
			// detached from the grid view before the new one is attached.
			gridView.detachHeader((View) container.getTag());

			// reattach the new view
			container.setTag(view);
			gridView.attachHeader(view);
			v = container;
			pinnedHeader = container;
		} else if (info.type == -3) {
			// Filler cells in a header row and padding cells both reuse MeasureViews, the first
			// sized to the pinned header and the second to the last item view.
			v = obtainMeasureView(convertView, parent, pinnedHeader);
		} else if (info.type == -1) {
			v = obtainMeasureView(convertView, parent, lastHeader);
		} else {
			v = sectionAdapter.getView(info.type, convertView, parent);
			lastHeader = v;
		}
		return v;
	}

	@Override
	public int getViewTypeCount() {
		// Three extra types: padding, header and header-row filler.
		return sectionAdapter.getViewTypeCount()+3;
	}

	@Override
	public boolean hasStableIds() {
		return sectionAdapter.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		return sectionAdapter.isEmpty();
	}

	@Override
	public boolean isEnabled(int position) {
		PositionInfo info = getPositionInfo(position);
		// Header, filler and padding cells are never enabled.
		if (info.type == -1 || info.type == -2 || info.type == -3) {
			return false;
		}
		return sectionAdapter.isEnabled(info.type);
	}

	/**
	 * Observers are registered on this adapter, so they receive the wrapped adapter's change
	 * notices after the count has been updated.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
	}
}
