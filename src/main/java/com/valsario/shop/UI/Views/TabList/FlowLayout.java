/*
 * Arranges children in lines: onMeasure measures each visible child, flows it along the primary
 * axis (rows when orientation is 0, columns otherwise) and wraps to a new line when the bounded
 * space runs out or the child asks for one. The computed position is stored in the child's own
 * LayoutParams, and onLayout only reads it back, so measuring must come before layout. The gap
 * after each child comes from its own margin if set, else from the layout-wide spacing. Each
 * measure pass ends by reporting the line count to the registered listener, and drawChild can
 * overlay arrows that show gaps and line breaks.
 */
package com.valsario.shop.UI.Views.TabList;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.valsario.shop.Styleables.StyleableIds;

public class FlowLayout extends ViewGroup {
	private int horizontalSpacing = 0;
	private int verticalSpacing = 0;
	/**
	 * 0 flows children left to right in rows; any other value flows them top to bottom in columns,
	 * swapping the roles of width and height in onMeasure and in the debug drawing.
	 */
	private int orientation = 0;
	/**
	 * When true, drawChild draws spacing arrows and new-line marks over each child.
	 */
	private boolean debugDraw = false;


	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	/**
	 * Returns the child's own vertical margin when it was given in XML, else the layout-wide
	 * verticalSpacing; only the -1 sentinel means unset, so an explicit margin of 0 overrides a
	 * nonzero default.
	 */
	private int resolveVerticalSpacing(LayoutParams params) {
		return (params.hasVerticalMargin()) ? params.verticalMargin : verticalSpacing;
	}

	private Paint createPaint(int color) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStrokeWidth(2f);
		return paint;
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		// Values are read by index from StyleableIds.FlowLayout, each defaulting to 0 or false
		// when absent; recycle runs in finally so the TypedArray is released even if a read
		// throws.
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.FlowLayout);
		try {
			horizontalSpacing = a.getDimensionPixelSize(1, 0);
			verticalSpacing = a.getDimensionPixelSize(5, 0);
			orientation = a.getInteger(4, 0);
			debugDraw = a.getBoolean(0, false);
		} finally {
			a.recycle();
		}
	}

	/**
	 * Draws over the child: an arrow from its right edge spanning the horizontal gap and one from
	 * its bottom edge spanning the vertical gap. Each arrow is yellow when the child's own margin
	 * is above 0, otherwise green when the default spacing is above 0; gaps of 0 draw nothing.
	 */
	private void drawDividers(Canvas canvas, View child) {
		if (!debugDraw) return;

		Paint HMarginPaint = createPaint(Color.YELLOW);
		Paint HSpacingPaint = createPaint(Color.GREEN);
		Paint vLinePaint = createPaint(Color.RED);

		LayoutParams lp = (LayoutParams) child.getLayoutParams();
		if (lp.horizontalMargin > 0) {
			float x = child.getRight();
			float y = child.getTop() + child.getHeight() / 2f;
			canvas.drawLine(x, y, x + lp.horizontalMargin, y, HMarginPaint);// 中心线
			canvas.drawLine(x + lp.horizontalMargin - 4f, y - 4f, x + lp.horizontalMargin, y, HMarginPaint); // 箭头向上的半部分
			canvas.drawLine(x + lp.horizontalMargin - 4f, y + 4f, x + lp.horizontalMargin, y, HMarginPaint); // 箭头向下的半部分
		} else if (horizontalSpacing > 0) {
			float x = child.getRight();
			float y = child.getTop() + child.getHeight() / 2f;
			canvas.drawLine(x, y, x + horizontalSpacing, y, HSpacingPaint);// 中心线
			canvas.drawLine(x + horizontalSpacing - 4f, y - 4f, x + horizontalSpacing, y, HSpacingPaint); // 箭头向上的半部分
			canvas.drawLine(x + horizontalSpacing - 4f, y + 4f, x + horizontalSpacing, y, HSpacingPaint); // 箭头向下的半部分
		}

		if (lp.verticalMargin > 0) {
			float x = child.getLeft() + child.getWidth() / 2f;
			float y = child.getBottom();
			canvas.drawLine(x, y, x, y + lp.verticalMargin, HMarginPaint); // 中心线
			canvas.drawLine(x - 4f, y + lp.verticalMargin - 4f, x, y + lp.verticalMargin, HMarginPaint); // 箭头向左的半部分
			canvas.drawLine(x + 4f, y + lp.verticalMargin - 4f, x, y + lp.verticalMargin, HMarginPaint); // 箭头向右的半部分
		} else if (verticalSpacing > 0) {
			float x = child.getLeft() + child.getWidth() / 2f;
			float y = child.getBottom();
			canvas.drawLine(x, y, x, y + verticalSpacing, HSpacingPaint); // 中心线
			canvas.drawLine(x - 4f, y + verticalSpacing - 4f, x, y + verticalSpacing, HSpacingPaint); // 箭头向左的半部分
			canvas.drawLine(x + 4f, y + verticalSpacing - 4f, x, y + verticalSpacing, HSpacingPaint); // 箭头向右的半部分
		}

		// A child that asked for a new line gets a red 12-pixel tick: vertical at its left edge
		// when flowing in rows, horizontal along its top edge when flowing in columns.
		if (lp.newLine) {
			float startX;
			float startY;
			float endX;
			float endY;
			if (orientation == 0) {
				startX = child.getLeft();
				startY = child.getTop() + child.getHeight() / 2f;
				endX = startX;
				endY = startY + 6f;
				startY -= 6f;
			} else {
				startX = child.getLeft() + child.getWidth() / 2f;
				startY = child.getTop();
				endX = startX + 6f;
				startX -= 6f;
				endY = startY;
			}
			canvas.drawLine(startX, startY, endX, endY, vLinePaint);
		}
	}
/**
 * Number of lines found by the last onMeasure; it is reset to 1 at the start of each pass, so an
 * empty layout still reports 1.
 */
private int lineCount=1;
	private int resolveHorizontalSpacing(LayoutParams params) {
		return (params.hasHorizontalMargin()) ? params.horizontalMargin : horizontalSpacing;
	}

	protected LayoutParams createLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public LayoutParams createLayoutParamsFromAttrs(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	/**
	 * Only width and height carry over; the margins stay at the unset sentinel and newLine stays
	 * false.
	 */
	protected LayoutParams copyLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Returning false for any other type makes ViewGroup convert those params through
		// generateLayoutParams, which keeps the casts in onMeasure and onLayout valid.
		return p instanceof LayoutParams;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// The child is drawn first so the debug arrows sit on top of it.
		boolean more = super.drawChild(canvas, child, drawingTime);
		drawDividers(canvas, child);
		return more;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return createLayoutParams();
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return createLayoutParamsFromAttrs(attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return copyLayoutParams(p);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Positions come entirely from the x and y that onMeasure stored in each child's
		// LayoutParams, which already include padding.
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Available space excludes padding, so the wrap test below compares against the content
		// area only.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
		int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// The primary axis is the one children flow along: width for rows, height for columns.
		int sizeDimension = widthSize;
		int modeDimension = widthMode;
		if (orientation != 0) {
			sizeDimension = heightSize;
			modeDimension = heightMode;
		}

		// lineCursor is where the next child starts on the current line, lineThickness is that
		// line's cross size including spacing, previousLinesThickness is the current line's cross
		// offset, and maxChildThickness is its largest child without spacing.
		int maxLineLength = 0;
		int totalThickness = 0;
		int lineCursor = 0;
		int lineThickness = 0;
		int maxChildThickness = 0;
		int previousLinesThickness = 0;
		int count = getChildCount();
		lineCount=1;
		boolean firstChild = true;
		for (int index = 0; index < count; index++) {
			View child = getChildAt(index);
			if (child.getVisibility() == View.GONE)
				continue;

			// 测量孩子
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Each child is measured against the whole parent spec minus padding, not against the
			// space left on its line.
			child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width),
					getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));

			int H_Spacing = resolveHorizontalSpacing(lp);
			int V_Spacing = resolveVerticalSpacing(lp);
			int child_width = child.getMeasuredWidth();
			int child_height = child.getMeasuredHeight();
			int primaryMeasure = child_width;
			int verticalMeasure = child_height;
			int secondarySpacing = V_Spacing;
			int primarySpacing = H_Spacing;

			if (orientation != 0) {
				primaryMeasure = child_height;
				verticalMeasure = child_width;
				primarySpacing = V_Spacing;
				secondarySpacing = H_Spacing;
			}

			// 当前子视图在行内的结束位置（不含间距）
			int lineEnd = lineCursor + primaryMeasure;
			// Spacing is added after the child, so it only moves the next child's start and is not
			// counted when testing this child for overflow.
			lineCursor = lineEnd + primarySpacing;
			// Wrapping happens only when the available size is bounded. With UNSPECIFIED,
			// everything stays on one line unless newLine is set. The first child always stays on
			// the first line, however wide it is or whether newLine is set.
			boolean isLineEnd = !firstChild && (lp.newLine || (modeDimension != MeasureSpec.UNSPECIFIED && lineEnd > sizeDimension));
			firstChild = false;
			// The finished line's thickness, spacing included, moves the cross offset, and the new
			// line's counters restart from this child alone.
			if (isLineEnd) {
				lineCount++;
				Log.d("08","lineCount = "+lineCount);
				previousLinesThickness += lineThickness;
				lineThickness = verticalMeasure + secondarySpacing;
				lineCursor = primaryMeasure + primarySpacing;
				maxChildThickness = verticalMeasure;
				lineEnd = primaryMeasure;
			}
			lineThickness = Math.max(lineThickness, secondarySpacing + verticalMeasure);
			maxChildThickness = Math.max(maxChildThickness, verticalMeasure);

			if (orientation == 0) {
				// lineEnd minus the child's size is the child's start along the line, and
				// previousLinesThickness is the line's offset across it.
				lp.setPosition(getPaddingLeft() + lineEnd - primaryMeasure, getPaddingTop() + previousLinesThickness);
			} else {
				lp.setPosition(getPaddingLeft() + previousLinesThickness, getPaddingTop() + lineEnd - primaryMeasure);
			}

			// Neither the length nor the thickness counts trailing spacing: two rows of height 30
			// with vertical spacing 8 give 38 plus 30, a thickness of 68.
			maxLineLength = Math.max(maxLineLength, lineEnd);
			totalThickness = previousLinesThickness + maxChildThickness;
		}

		int measuredLength;
		int measuredThickness;
		if (orientation == 0) {
			measuredLength = maxLineLength + (getPaddingLeft() + getPaddingRight());
			measuredThickness = totalThickness + (getPaddingBottom() + getPaddingTop());
		} else {
			measuredLength = maxLineLength + (getPaddingBottom() + getPaddingTop());
			measuredThickness = totalThickness + (getPaddingLeft() + getPaddingRight());
		}

		// resolveSize keeps the content size unless the spec is EXACTLY, or AT_MOST with a smaller
		// limit, in which case the spec size wins; length and thickness map back to width and
		// height by orientation.
		if (orientation == 0) {
			setMeasuredDimension(resolveSize(measuredLength, widthMeasureSpec), resolveSize(measuredThickness, heightMeasureSpec));
		} else {
			setMeasuredDimension(resolveSize(measuredThickness, widthMeasureSpec), resolveSize(measuredLength, heightMeasureSpec));
		}
		//行数回调
		if (callBack!=null)
			callBack.onLineCountChanged(lineCount);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		/**
		 * Sentinel for a margin not given in XML; any other value, including 0, counts as set.
		 */
		private static int UNSPECIFIED = -1;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);

			// 得到margins
			readAttributes(c, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		private void readAttributes(Context context, AttributeSet attrs) {
			// Values are read by index from StyleableIds.FlowLayout_LayoutParams; absent margins
			// keep the sentinel.
			TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.FlowLayout_LayoutParams);
			try {
				horizontalMargin = a.getDimensionPixelSize(0, UNSPECIFIED);
				verticalMargin = a.getDimensionPixelSize(2, UNSPECIFIED);
				newLine = a.getBoolean(1, false);
			} finally {
				a.recycle();
			}
		}

		/**
		 * Written by FlowLayout.onMeasure and read by onLayout; the coordinates are in the
		 * parent's space and already include its padding.
		 */
		public void setPosition(int x, int y) {
			this.x = x;
			this.y = y;
		}

		private int x;
		private int y;
		private int horizontalMargin = UNSPECIFIED;
		private int verticalMargin = UNSPECIFIED;

		public boolean hasHorizontalMargin() {
			return horizontalMargin != UNSPECIFIED;
		}

		public boolean hasVerticalMargin() {
			return verticalMargin != UNSPECIFIED;
		}

		/**
		 * When true, the child starts a new line unless it is the first visible child.
		 */
		private boolean newLine = false;
	}
	private OnLineCountListener callBack;
	public interface  OnLineCountListener{
		void  onLineCountChanged(int count);
	}
	/**
	 * Only one listener is kept; it receives lineCount at the end of each onMeasure.
	 */
	public  void setCallBack(OnLineCountListener callBack){
		this.callBack=callBack;
	}
}
