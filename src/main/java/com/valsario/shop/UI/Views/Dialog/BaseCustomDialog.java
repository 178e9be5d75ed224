/*
 * Wraps an Android Dialog that shows an inflated layout pinned to the bottom of the screen at full
 * screen width. The constructor inflates the layout and builds the dialog. setupDialog then
 * applies the sizing and gravity and calls the subclass hooks initViews and initListeners in that
 * order, so subclasses can already look up views through findViewById during construction. show
 * opens the dialog only when the owning activity, if there is one, is still reachable and not
 * finishing.
 */
package com.valsario.shop.UI.Views.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.valsario.shop.R;
import com.dravilix.base.utils.DisplayUtils;

import java.lang.ref.SoftReference;

public abstract class BaseCustomDialog {

    private Dialog dialog;
    protected Context context;
    protected Window window;
    protected View contentView;
    /**
     * Set only when the constructor receives an Activity; a null reference tells show that there
     * is no activity to check.
     */
    private SoftReference<Activity> activityRef;

	public BaseCustomDialog(Context context,int layoutResID) {
    	LayoutInflater inflater = LayoutInflater.from(context);
    	// Inflated without a parent, so the screen-width params applied in setupDialog decide its
    	// size.
    	contentView = inflater.inflate(layoutResID, null);
		dialog = new Dialog(context, R.style.Dialog_BaseAlertDialog);
		if (context instanceof Activity) {
			activityRef = new SoftReference<>((Activity) context);
		}
		setupDialog(context, 0, 0);
	}
    
    private void setupDialog(Context context, int align, int aminationType) {
        this.context = context;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(context),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(contentView, params);
        window = dialog.getWindow();
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.width = DisplayUtils.getScreenWidth(context);
		window.setAttributes(lParams);
        window.setGravity(Gravity.BOTTOM);

		// These hooks run inside the superclass constructor, before subclass field initializers; a
		// subclass field declared with an initializer would be reset after initViews assigns it.
		initViews();
		initListeners();
	}

	public abstract void initListeners();

	public abstract void initViews();

    public BaseCustomDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }
    
    public BaseCustomDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    
    public void show() {
	    
        if (activityRef == null) {
            dialog.show();
            return;
        }
        
        Activity activity = activityRef.get();
        if (activity != null && ! activity.isFinishing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
	
        return dialog.isShowing();
    }


    public final View findViewById(int viewId) {
        return contentView.findViewById(viewId);
    }
}
