/*
 * Shop-card tab label built on BaseModel. Construction inflates the layout and then attaches a
 * click listener to the label. That listener forwards to a Callback2 which can be supplied at any
 * time afterwards. The label can also show a drawable on its right, and setSelected switches it
 * between bold highlighted text and plain neutral text.
 */
package com.valsario.shop.UI.Views.UIModel;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.valsario.shop.R;

/**
 * 定制Tab
 */
public class ShopCardTabView extends BaseModel {


    public TextView tabText;

    /**
     * Notified only for clicks on tabText itself, not on other parts of this view.
     */
    public interface Callback2 {
        void onTabClicked();
    }

    /**
     * Null until setCallback; read at click time, so it can be set or replaced after construction.
     */
    private Callback2 callback;


    public ShopCardTabView(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        View view = View.inflate(this.context, R.layout.tab_custom_shop_card, this);
        tabText = (TextView) findViewById(R.id.ct_text_view);
        setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    protected void bindListeners() {
        // tabText is already assigned here because BaseModel calls createView before
        // bindListeners.
        tabText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a callback is set do nothing.
                if (callback != null) {
                    callback.onTabClicked();
                }
            }
        });
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public void setRightDrawable(int drawableId) {
        // drawableId must name a drawable resource.
        Drawable nav_up = context.getResources().getDrawable(drawableId);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum size; passing null for the other three sides clears any drawables there.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        tabText.setCompoundDrawables(null, null, nav_up, null);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            // Starting from the String drops old spans, so bold is never applied twice.
            String s = tabText.getText().toString();
            SpannableString spannableString = new SpannableString(s);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tabText.setText(spannableString);
            tabText.setTextColor(context.getResources().getColor(R.color.colorTextApp0));
        } else {
            // Resetting to the plain String removes the bold span.
            String s = tabText.getText().toString();
            tabText.setText(s);
            tabText.setTextColor(context.getResources().getColor(R.color.text_btn_normal_color));
        }
    }

    /**
     * New text loses the bold span; call setSelected again to restyle.
     */
    public void setTabText(CharSequence text) {
        tabText.setText(text);
    }

}
