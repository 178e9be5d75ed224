/*
 * Full-screen popup offering two choices plus two filler areas. Selecting a choice highlights it,
 * reports its index to the optional TypeSelectCallback and closes the popup, while tapping either
 * filler area just closes it. Every dismissal, whatever its cause, also calls onDismiss2 through
 * the dismiss listener, so a selection is followed by onDismiss2.
 */
package com.valsario.shop.UI.Views.Dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valsario.shop.R;

public class TypeSelectPopup extends BasePopupWindow {
	
    private View placeView;
    private View placeViewB;
    private TypeSelectCallback listener;
	
	private TextView ybtView;
	private TextView lltView;
	
    public TypeSelectPopup(Context context){
        super(LayoutInflater.from(context).inflate(R.layout.yf_popup_window_select_special_type, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Applied after the base constructor has already run the init hooks.
        setAnimationStyle(R.style.Popup_Animation_PushDownUp);
    }

	@Override
	public void initViews() {
		
		ybtView = (TextView) findViewById(R.id.tv_item_ybt);
		lltView = (TextView) findViewById(R.id.tv_item_llt);
		
		// The first choice starts highlighted; highlightSelected needs both choice views, so it
		// runs only after both lookups.
		highlightSelected(ybtView);
		
		placeView = findViewById(R.id.view_hodel_place);
		placeViewB = findViewById(R.id.view_hodel_place_b);
	}

	public void setListener(TypeSelectCallback listener) {
	
		this.listener = listener;
	}
	
	public class TypeSelectClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
				case R.id.view_hodel_place_b:
				case R.id.view_hodel_place:
					dismiss();
					break;
				case R.id.tv_item_ybt:
					highlightSelected(ybtView);
					// The first choice reports index 0 and the second index 3; onSelected runs
					// before dismiss and so before onDismiss2.
					if (listener != null)
					listener.onSelected(0);
					dismiss();
					break;
				case R.id.tv_item_llt:
					highlightSelected(lltView);
					if (listener != null)
					listener.onSelected(3);
					dismiss();
					break;
			}
		}
	}
	
	private void highlightSelected(TextView tv){
		// Both choices are reset to 0xFF333333 with no drawable before the chosen one gets the
		// mark and 0xFF5C5CEF, so only one is marked at a time.
		ybtView.setTextColor(0xFF333333);
		lltView.setTextColor(0xFF333333);
	
		ybtView.setCompoundDrawables(null, null, null, null);
		lltView.setCompoundDrawables(null, null, null, null);
		
		Drawable me = contentView.getResources().getDrawable(R.drawable.list_choose);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first; the mark sits to the right of the text.
		me.setBounds(0, 0, me.getMinimumWidth(), me.getMinimumHeight());
		tv.setCompoundDrawables(null, null, me,null);
		tv.setTextColor(0xFF5C5CEF);
	}

	@Override
	public void initListeners() {
		
		TypeSelectClickListener l = new TypeSelectClickListener();
		ybtView.setOnClickListener(l);
		lltView.setOnClickListener(l);
	
		placeView.setOnClickListener(l);
		placeViewB.setOnClickListener(l);
		
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				
				if (listener != null) {
					listener.onDismiss2();
				}
			}
		});
	}

	@Override
	public void initData() {
		
	}
	
	@Override
	public void initExtras() {
		
	}

	public interface TypeSelectCallback {
		
		public void onSelected(int index);
		public void onDismiss2();
	}

	public void setPlaceHeight(int heightInPixels) {
		
		// Edits the height of placeView's current layout params object in place; the value is in
		// pixels.
		ViewGroup.LayoutParams lp = placeView.getLayoutParams();
		lp.height = heightInPixels;
	}
}
