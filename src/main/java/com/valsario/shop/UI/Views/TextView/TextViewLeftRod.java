/*
 * Compound view that inflates a layout into itself and shows one line of text. The text comes from
 * the first entry of its styleable attribute set at inflation and can be replaced later through
 * setText.
 */
package com.valsario.shop.UI.Views.TextView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.Styleables;

public class TextViewLeftRod extends RelativeLayout {

    private TextView textView;

    public TextViewLeftRod(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        String string = "";
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.StyleableIds.TextViewLeftRod);
            // Index 0 is the first attribute of the styleable array; getString returns null when
            // that attribute is unset, and that null is passed to setText below.
            string = typedArray.getString(0);
            typedArray.recycle();
        }
        // Inflating with this as root attaches the layout's children to this RelativeLayout, so
        // the returned view is this one and the lookup below searches the inflated children.
        View mView = LayoutInflater.from(context).inflate(R.layout.text_left_rod, this);
        textView = (TextView) mView.findViewById(R.id.tv_text);

        textView.setText(string);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
