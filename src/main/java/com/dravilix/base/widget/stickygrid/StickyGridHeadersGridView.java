package com.dravilix.base.widget.stickygrid;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that shows each section's header across the full width above the section's items,
 * and keeps the current section's header stuck to the top while its items scroll under it (the
 * next header pushes it up). A plain ListAdapter is shown without headers.
 */
public class StickyGridHeadersGridView extends GridView {
	private StickyHeaderAdapter adapter;
	private final List<View> headers = new ArrayList<View>();
	private View stickyHeader;
	// No initializer: GridView's constructor calls setNumColumns before field initializers run.
	private int requestedColumns;

	public StickyGridHeadersGridView(Context context) {
		super(context);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter listAdapter) {
		SectionedAdapter sectioned = listAdapter instanceof SectionedAdapter
				? (SectionedAdapter) listAdapter : new ListAdapterWrapper(listAdapter);
		adapter = new StickyHeaderAdapter(getContext(), this, sectioned);
		adapter.setNumColumns(Math.max(1, requestedColumns));
		super.setAdapter(adapter);
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		requestedColumns = numColumns;
		if (adapter != null) {
			adapter.setNumColumns(Math.max(1, numColumns));
		}
	}

	/**
	 * A header view now shown by a header cell.
	 */
	public void attachHeader(View header) {
		if (header != null && !headers.contains(header)) {
			headers.add(header);
		}
	}

	/**
	 * A header view no longer shown by its header cell.
	 */
	public void detachHeader(View header) {
		headers.remove(header);
	}

	private int layoutHeader(View header) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		header.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		return header.getMeasuredHeight();
	}

	private void drawHeader(Canvas canvas, View header, int top) {
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		header.draw(canvas);
		canvas.restore();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (adapter == null || getChildCount() == 0 || getAdapter() == null) {
			return;
		}
		int nextHeaderTop = Integer.MAX_VALUE;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof StickyHeaderAdapter.HeaderContainer && headers.contains(child.getTag())) {
				View header = (View) child.getTag();
				layoutHeader(header);
				drawHeader(canvas, header, child.getTop());
				if (child.getTop() > getPaddingTop() && nextHeaderTop == Integer.MAX_VALUE) {
					nextHeaderTop = child.getTop();
				}
			}
		}
		View first = getChildAt(0);
		if (first.getTop() >= getPaddingTop() && first instanceof StickyHeaderAdapter.HeaderContainer) {
			return;
		}
		stickyHeader = adapter.getSectionView(getFirstVisiblePosition(), stickyHeader, this);
		if (stickyHeader == null) {
			return;
		}
		int height = layoutHeader(stickyHeader);
		int top = getPaddingTop() + Math.min(0, nextHeaderTop - getPaddingTop() - height);
		canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight());
		drawHeader(canvas, stickyHeader, top);
		canvas.restore();
	}
}
