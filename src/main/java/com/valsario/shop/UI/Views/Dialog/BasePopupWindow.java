/*
 * PopupWindow base, created focusable, that keeps its content view for lookups and runs initData,
 * initViews, initListeners, then initExtras from its constructor.
 */
package com.valsario.shop.UI.Views.Dialog;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow{

	protected View contentView;
	
	public BasePopupWindow(View contentView, int width, int height){
        super(contentView, width, height, true);
        this.contentView = contentView;
        this.setBackgroundDrawable(new BitmapDrawable());
        initData();
        initViews();
        initListeners();
        initExtras();
	}
	
	public View findViewById(int id) {
		return contentView.findViewById(id);
	}
	
	public abstract void initViews();
    public abstract void initListeners();
    public abstract void initData();
    public abstract void initExtras();
	
    public void showAtTopCenter(View anchorView) {
        // The anchor only supplies the window to attach to; the popup sits at the top, centred
        // horizontally, with no offset.
        this.showAtLocation(anchorView, Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, 0);
    }
	
}
