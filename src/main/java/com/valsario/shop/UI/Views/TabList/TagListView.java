/*
 * Shows text tags as clickable children of the flow layout. Each tag string is kept in an internal
 * list and inflated into a TextView that is added as a child, with this view as its click
 * listener, so a tap is forwarded with the tapped view and its current text.
 */
package com.valsario.shop.UI.Views.TabList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valsario.shop.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *  标签列表控件，为了满足宽度自适应，采用了FlowLayout布局
 */
public class TagListView extends FlowLayout implements View.OnClickListener {
	private final List<String> tags = new ArrayList<String>();

	private OnTagClickListener onTagClickListener;

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	private void setup(){

	}

	private void addTagView(String title) {
		// Inflated with no parent, so when added the child gets FlowLayout params from
		// generateDefaultLayoutParams.
		TextView textView = (TextView) View.inflate(getContext(), R.layout.view_tag_srarch, null);
		textView.setText(title);
		textView.setOnClickListener(TagListView.this);
		addView(textView);
	}

	public void addTag(String title) {
		tags.add(title);
		addTagView(title);
	}


	@Override
	public void onClick(View view) {
		if (view instanceof TextView) {
			if (onTagClickListener != null) {
				TextView tagView = (TextView) view;
				onTagClickListener.onTagClick(tagView, tagView.getText().toString());
			}
		}
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		onTagClickListener = listener;
	}

	public interface OnTagClickListener {
		void onTagClick(TextView clickTextView, String tag);
	}

	public void setTags(String[] titles) {
		// A null or empty array returns early and leaves the current tags in place rather than
		// clearing them.
		if (titles == null || titles.length == 0) {
			return;
		}
		List<String> tags = Arrays.asList(titles);
		removeAllViews();
		this.tags.clear();
		for (int i = 0; i < tags.size(); i++) {
			addTag(tags.get(i));
		}
	}
}
