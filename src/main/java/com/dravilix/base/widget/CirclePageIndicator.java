/*
 * Draws one circle per page of a bound ViewPager along a horizontal or vertical line, with a
 * filled circle marking the current page. setViewPager registers the view as the pager's
 * page-change listener. After that, scroll and selection events update currentPage, selectedPage
 * and the pixel offset, trigger a redraw and are passed on to any listener set through
 * setOnPageChangeListener. onMeasure and onDraw share a spacing of three radii between centres.
 * Taps before or after the row of circles step the pager back or forward.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CirclePageIndicator extends View implements PageIndicator {
	private static final int HORIZONTAL = 0;
	private static final int VERTICAL = 1;

	private float radius;
	private Paint strokePaint;
	private Paint fillPaint;
	private int scrollState;
	private Drawable selectedDrawable;
	private Drawable unselectedDrawable;
	private boolean snap;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private int currentPage;
	private int selectedPage;
	private int positionOffsetPixels;
	private int pageSize;
	private boolean centered;
	private int orientation;

	/**
	 * Keeps only the current page across state saves; onRestoreInstanceState copies it into both
	 * currentPage and selectedPage.
	 */
	static class SavedState extends BaseSavedState {
		int currentPage;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			currentPage = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(currentPage);
		}

		@SuppressWarnings("unused")
		public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {
			public SavedState parseParcel(Parcel source) {
				return new SavedState(source);
			}

			public SavedState[] newSavedStateArray(int size) {
				return new SavedState[size];
			}

			@Override
			public SavedState createFromParcel(Parcel in) {
				return parseParcel(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return newSavedStateArray(size);
			}

		};
	}

	/**
	 * Length of one page along the indicator's axis, used to turn a scroll offset into a fraction
	 * of a step; it stays 0 until a pager is bound.
	 */
	private void updatePageSize() {
		if (viewPager != null)
			pageSize = orientation == HORIZONTAL ? viewPager.getWidth()
					: viewPager.getHeight();
	}

	private int measureLong(int measureSpec) {
		int result;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY || viewPager == null) {
			// We were told how big to be, or there are no pages to measure yet
			result = specSize;
		} else {
			final int count = viewPager.getAdapter().getCount();
			float extraLength = getPaddingLeft() + getPaddingRight();
			// Each circle takes 2r and each gap r, plus one pixel. Example: 5 pages with radius 4
			// and no padding give 40 + 16 + 1 = 57.
			result = (int) (extraLength + count * 2 * radius + (count - 1) * radius + 1);
			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by
				// measureSpec
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private int measureShort(int measureSpec) {
		int result;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// Unless given an exact size, the short side is one diameter plus padding and a pixel;
		// radius 4 with no padding gives 9.
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Measure the height
			result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
			// Respect AT_MOST value if that was what is called for by
			// measureSpec
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	public int getFillColor() {
		return fillPaint.getColor();
	}

	public int getOrientation() {
		return orientation;
	}

	public float getRadius() {
		return radius;
	}

	public int getStrokeColor() {
		return strokePaint.getColor();
	}

	public float getStrokeWidth() {
		return strokePaint.getStrokeWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final int longSize;
		final int longPaddingBefore;
		final int longPaddingAfter;
		final int shortPaddingBefore;
		if (orientation == HORIZONTAL) {
			longSize = getWidth();
			longPaddingBefore = getPaddingLeft();
			longPaddingAfter = getPaddingRight();
			shortPaddingBefore = getPaddingTop();
		} else {
			longSize = getHeight();
			longPaddingBefore = getPaddingTop();
			longPaddingAfter = getPaddingBottom();
			shortPaddingBefore = getPaddingLeft();
		}

		// This is also the exit taken in edit mode, where the constructor leaves the paints null.
		if (viewPager == null) {
			return;
		}
		final int count = viewPager.getAdapter().getCount();
		final float threeRadius = 3 * radius;
		final float shortOffset = shortPaddingBefore + radius;
		float longOffset = longPaddingBefore + radius;
		if (centered) {
			// Shifts the row so its count*3r span sits centred in the padded length. Example:
			// width 100, no padding, 5 pages, radius 4 give 4 + 50 - 30 = 24, so the centres fall
			// at 24, 36, 48, 60 and 72.
			longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f)
					- ((count * threeRadius) / 2.0f);
		}

		for (int i = 0; i < count; i++) {
			float dX;
			float dY;
			float drawLong = longOffset + (i * threeRadius);
			if (orientation == HORIZONTAL) {
				dX = drawLong;
				dY = shortOffset;
			} else {
				dX = shortOffset;
				dY = drawLong;
			}

			if (unselectedDrawable != null) {
				int saveCount = canvas.getSaveCount();
				canvas.save();
				// The drawable is drawn with the canvas origin moved to the circle's centre;
				// restoring to the saved count undoes the translation before the next circle.
				canvas.translate(dX, dY);
				unselectedDrawable.draw(canvas);
				canvas.restoreToCount(saveCount);
			} else {
				canvas.drawCircle(dX, dY, radius, strokePaint);
			}
		}

		// Draw the filled circle according to the current scroll
		float cx = (snap ? selectedPage : currentPage) * threeRadius;
		// cx starts at the chosen page's step; without snap it also slides by the scrolled
		// fraction of a page, which is skipped while pageSize is 0. Example: page 1 with 360 of
		// 720 pixels scrolled and radius 4 gives 12 + 6 = 18 past longOffset.
		if (!snap && pageSize != 0) {
			cx += (positionOffsetPixels / (float) pageSize) * threeRadius;
		}
		float dx;
		float dy;
		if (orientation == HORIZONTAL) {
			dx = longOffset + cx;
			dy = shortOffset;
		} else {
			dx = shortOffset;
			dy = longOffset + cx;
		}

		if (selectedDrawable != null) {
			int saveCount = canvas.getSaveCount();
			canvas.save();
			canvas.translate(dx, dy);
			selectedDrawable.draw(canvas);
			canvas.restoreToCount(saveCount);
		} else {
			canvas.drawCircle(dx, dy, radius, fillPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth;
		int measuredHeight;
		if (orientation == HORIZONTAL) {
			measuredWidth = measureLong(widthMeasureSpec);
			measuredHeight = measureShort(heightMeasureSpec);
		} else {
			measuredWidth = measureShort(widthMeasureSpec);
			measuredHeight = measureLong(heightMeasureSpec);
		}
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;

		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Holds the page at the leading edge of the scroll and its pixel offset; onDraw uses both
		// unless snap is on.
		currentPage = position;
		this.positionOffsetPixels = positionOffsetPixels;
		updatePageSize();
		invalidate();

		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// During a scroll without snap, onPageScrolled already moves currentPage, so the selection
		// is applied here only when snapping or idle.
		if (snap || scrollState == ViewPager.SCROLL_STATE_IDLE) {
			currentPage = position;
			selectedPage = position;
			invalidate();
		}

		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		final SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		currentPage = savedState.currentPage;
		selectedPage = savedState.currentPage;
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		final SavedState savedState = new SavedState(superState);
		savedState.currentPage = currentPage;
		return savedState;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewPager != null && event.getAction() == MotionEvent.ACTION_DOWN) {
			// Locate the contour area
			final int count = viewPager.getAdapter().getCount();
			// A tap more than half the row's span (count*3r/2) from the middle of the long side
			// steps one page, if that page exists. Example: width 100, 5 pages, radius 4: x below
			// 20 goes back and x above 80 goes forward. The coordinate used is x when horizontal
			// and y when vertical.
			final float widthOrHeight = (orientation == HORIZONTAL ? getWidth()
					: getHeight()) / 2;
			final float threeRadiusAndHalf = count * 3 * radius / 2f;

			final float otherAxis = orientation == HORIZONTAL ? event.getX()
					: event.getY();
			if (currentPage > 0
					&& otherAxis < widthOrHeight - threeRadiusAndHalf) {
				// Select the previous page
				setCurrentItem(currentPage - 1);
				return true;
			} else if (currentPage < count - 1
					&& otherAxis > widthOrHeight + threeRadiusAndHalf) {
				// Select the next page
				setCurrentItem(currentPage + 1);
				return true;
			}
		}

		return super.onTouchEvent(event);
	}

	public void setCentered(boolean centered) {
		this.centered = centered;
		invalidate();
	}

	/**
	 * Moves the pager and the marker together; throws if setViewPager has not been called.
	 */
	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	public void setFillColor(int fillColor) {
		fillPaint.setColor(fillColor);
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	/**
	 * Only HORIZONTAL and VERTICAL are accepted. A change recomputes the page size and requests a
	 * new measure, because the long and short axes swap.
	 */
	public void setOrientation(int orientation) {
		switch (orientation) {
		case HORIZONTAL:
		case VERTICAL:
			this.orientation = orientation;
			updatePageSize();
			requestLayout();
			break;

		default:
			throw new IllegalArgumentException(
					"Orientation must be either HORIZONTAL or VERTICAL.");
		}
	}

	public void setRadius(float radius) {
		this.radius = radius;
		invalidate();
	}

	public void setSnap(boolean snap) {
		this.snap = snap;
		invalidate();
	}

	public void setStrokeColor(int strokeColor) {
		strokePaint.setColor(strokeColor);
		invalidate();
	}

	public void setStrokeWidth(float strokeWidth) {
		strokePaint.setStrokeWidth(strokeWidth);
		invalidate();
	}

	/**
	 * Rejects a pager without an adapter, because measuring and drawing read its page count.
	 * Registering here takes the pager's single listener slot, so other code should listen through
	 * this view's setOnPageChangeListener, which forwards all three events.
	 */
	public void setViewPager(ViewPager view) {
		if (view.getAdapter() == null) {
			throw new IllegalStateException(
					"ViewPager does not have adapter instance.");
		}

		viewPager = view;
		viewPager.setOnPageChangeListener(this);
		updatePageSize();
		invalidate();
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		// In the layout editor the view keeps no paints and radius 0; with no pager bound, onDraw
		// returns before using them.
		if (isInEditMode()) {
			strokePaint = null;
			fillPaint = null;
			selectedDrawable = null;
			unselectedDrawable = null;
			return;
		}

		setOrientation(HORIZONTAL);

		snap = false;

		currentPage = 0;

		pageSize = 0;

		scrollState = ViewPager.SCROLL_STATE_IDLE;

		// Unselected circles default to a transparent fill, so only the selected circle shows
		// until setStrokeColor is called.
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Style.FILL);
		strokePaint.setColor(Color.TRANSPARENT);
		strokePaint.setStrokeWidth(0);

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Style.FILL);

		float defaultRadius = 4;
		// A default radius of 4 puts neighbouring centres 12 pixels apart.
		radius = defaultRadius;
		setStrokeWidth(defaultRadius / 2f);

		centered = true;
	}

}
