/*
 * Spacer that inflates a layout, sizes one child to the status bar height and colors it. Two
 * colors are read from attributes. When the context is an Activity it asks StatusBarUtils for a
 * light status bar. Only if the second color was given is the fallback tried, and its result
 * decides which color the spacer gets and what getTranslucentStatu reports.
 */
package com.valsario.shop.UI.Views.UIModel;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.valsario.shop.R;
import com.valsario.shop.Styleables;
import com.dravilix.base.utils.DisplayUtils;
import com.dravilix.base.widget.statusbar.StatusBarUtils;

public class ModelScreenToolsHight extends RelativeLayout {

    private boolean translucentStatus = false;

    public ModelScreenToolsHight(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        View.inflate(context, R.layout.view_model_screen_tools_h, this);

        View view = findViewById(R.id.view_screen_tools_hight);
        // Changes the existing LayoutParams in place during construction, before this view is
        // first laid out.
        view.getLayoutParams().height = DisplayUtils.getStatusBarHeight(context);

        int color = 0;
        int statusBarColor = 0;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.StyleableIds.ScreenToolsHightBackgroundColor);
            color = typedArray.getColor(0, 0);
            // -2 marks the second color as not given, so the fallback below is tried only when the
            // attribute is present.
            statusBarColor = typedArray.getColor(1, -2);
            typedArray.recycle();
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            StatusBarUtils.setLightStatusBar(activity, true);
            if (statusBarColor != -2) {
                // translucentStatus becomes true only when the context is an Activity, the second
                // color is set and this call returns true; in every other case the first color is
                // used, 0 if it is unset.
                translucentStatus = StatusBarUtils.setLightStatusBarFallback(activity, true);
            }
        }

        view.setBackgroundColor(translucentStatus ? statusBarColor : color);
    }

    /**
     * Reports which of the two colors was applied to the spacer.
     */
    public boolean getTranslucentStatu() {
        return translucentStatus;
    }

}
