/*
 * Order-list tab label built on BaseModel: it inflates its own layout during construction and
 * restyles its label in setSelected. Selected text becomes a bold span in the order tab's
 * highlight color, and deselection restores a plain string in the neutral color.
 */
package com.valsario.shop.UI.Views.UIModel;

import android.content.Context;
import android.graphics.Typeface;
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
public class OrderTabView extends BaseModel {
    public TextView tabText;

    public OrderTabView(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        // this.context has been set by BaseModel.init before this runs; inflating into this
        // attaches the label so the lookup below finds it.
        View view = View.inflate(this.context, R.layout.tab_custom_list_order, this);

        tabText = (TextView) findViewById(R.id.ct_text_view);
        setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    protected void bindListeners() {

    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            // Taking the String drops any previous span, so bolding is applied afresh rather than
            // layered.
            String s = tabText.getText().toString();
            SpannableString spannableString = new SpannableString(s);
            // Bold covers every character, from 0 to the string's length.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tabText.setText(spannableString);
            tabText.setTextColor(context.getResources().getColor(R.color.colorTextApp23));
        } else {
            // Plain String text clears the bold span left by a previous selection.
            String s = tabText.getText().toString();
            tabText.setText(s);
            tabText.setTextColor(context.getResources().getColor(R.color.text_btn_normal_color));
        }
    }

    /**
     * Replacing the text drops styling, so call setSelected afterwards to restore the bold look.
     */
    public void setTabText(CharSequence text) {
        tabText.setText(text);
    }
}
