/*
 * Wraps each subclass's content inside a shared layout with a custom toolbar that has a title,
 * close button, OK text button and help image. initView inflates the base layout, looks up the
 * toolbar views and adds the view from createContentView into a frame container. initListeners
 * then sends toolbar clicks to the abstract onCloseClicked and onActionClicked hooks.
 * BaseActivity.onCreate calls initView before initListeners, so the views exist when listeners are
 * attached. setContentView(View) is redirected into the container, so it only works after initView
 * has assigned that container.
 */
package com.valsario.shop.UI.Views.Activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsario.shop.R;

public abstract class BaseCustomToolBarActivity extends BaseActivity {
	protected TextView titleView;
	protected TextView okButton;
	protected ImageButton closeButton;
	protected ImageView helpImage;
	protected TextView bottomLine;
	
	private View contentView;
	private FrameLayout contentContainer;

	protected RelativeLayout toolBar;

	protected abstract View createContentView();

	protected abstract void onCloseClicked();

	protected abstract void onActionClicked();

	/**
	 * The help image and the OK button both trigger the same action hook.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.close_activity:
				onCloseClicked();
				break;
			case R.id.img_help:
			case R.id.text_btn_ok:
				onActionClicked();
				break;
			default:
				break;
			}
		}
	};
	
	protected void setHelpImage(int resId)
	{
		// helpImage is assigned in initView, so this and the other setters must not be called
		// before onCreate has run initView.
		helpImage.setImageDrawable(getResources().getDrawable(resId));
	}

	protected void setTitleText(String text) {
		titleView.setText(text);
	}
	protected void setOkButtonVisible(boolean show) {
		okButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	protected void setOkButtonText(String text) {
		okButton.setText(text);
	}

	protected void setHelpImageVisible(boolean show) {
		helpImage.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button acts as back, but the result still comes from the superclass.
		if (item.getItemId() == android.R.id.home)
			onBackPressed();
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void initListeners() {
		findView(R.id.close_activity).setOnClickListener(clickListener);
		findView(R.id.text_btn_ok).setOnClickListener(clickListener);
		findView(R.id.img_help).setOnClickListener(clickListener);
	}

	@Override
	protected void initView() {
		// Only the View overload is overridden, so this int overload still replaces the whole
		// window content with the base layout.
		setContentView(R.layout.yf_activiy_base_custom_tool_bar);
		bottomLine = (TextView) findView(R.id.toolbar_bottom_line);
		contentContainer = (FrameLayout) findView(R.id.base_custom_toolbar_container);
		okButton = (TextView) findView(R.id.text_btn_ok);
		helpImage = (ImageView) findView(R.id.img_help);
		toolBar = (RelativeLayout) findView(R.id.base_custom_toolbar);
		titleView = (TextView) findView(R.id.activiy_title);
		// The toolbar title starts as the activity's own title until setTitleText changes it.
		titleView.setText(this.getTitle());
		closeButton = (ImageButton) findView(R.id.close_activity);
		contentView = createContentView();

		// The second argument is the child index, not a size; MATCH_PARENT is -1, which addView
		// treats as appending at the end.
		contentContainer.addView(contentView, LayoutParams.MATCH_PARENT);
	}
	
	@Override
	public void setContentView(View view) {
		// Adds the view inside the content frame, filling it, rather than replacing the toolbar
		// layout.
		contentContainer.addView(view,
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}
}
