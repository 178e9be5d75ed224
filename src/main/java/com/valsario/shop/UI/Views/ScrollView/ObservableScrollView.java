/*
 * Extends the platform ScrollView so that one registered listener hears of every scroll change,
 * getting the view itself plus the new and previous left and top offsets after the base class has
 * handled the change.
 */
package com.valsario.shop.UI.Views.ScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view which can be observed to get notifications about scrolled
 * position.
 */
public class ObservableScrollView extends ScrollView {
	private OnScrollListener scrollListener;
	
	public interface OnScrollListener {
		void onScrolled(ObservableScrollView source, int left, int top, int oldLeft, int oldTop);
	}
	
	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
		super.onScrollChanged(left, top, oldLeft, oldTop);
		if (scrollListener != null) {
			scrollListener.onScrolled(this, left, top, oldLeft, oldTop);
		}
	}
	
	/**
	 * Replaces any earlier listener; passing null stops notifications, since onScrollChanged skips
	 * the call when none is set.
	 */
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}
}
