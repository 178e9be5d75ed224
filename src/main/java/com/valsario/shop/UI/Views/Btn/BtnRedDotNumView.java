/*
 * Icon-and-label view inflated from a layout, with a number shown through setDotNum. The
 * constructor reads the label, the icon and a visibility flag from XML attributes. The number
 * keeps whatever the layout defines until setDotNum is called.
 */
package com.valsario.shop.UI.Views.Btn;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.Styleables;

public class BtnRedDotNumView extends RelativeLayout {

    private ImageView iconView;
    private TextView textView;
    private TextView numView;

    public BtnRedDotNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        String text = "";
        Drawable iconDrawable = null;
        boolean hideDots = false;
        if (null != attrs) {
            // Indices point into the Styleables.Styleable.BtnRedDotNumView array and must follow
            // its order.
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.Styleable.BtnRedDotNumView);
            // get dot data
            text = a.getString(2);
            iconDrawable = a.getDrawable(1);
            hideDots = a.getBoolean(0, false);
            a.recycle();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.btn_red_dot_num_view, this);
        iconView = (ImageView) view.findViewById(R.id.img_dot_ico);
        textView = (TextView) view.findViewById(R.id.tv_dot_text);
        numView = (TextView) view.findViewById(R.id.tv_dot_num);
        textView.setText(text);
        // A null drawable clears the icon.
        iconView.setImageDrawable(iconDrawable);
        // The flag controls the label only; the number is shown or hidden by setDotNum.
        textView.setVisibility(hideDots ? GONE : VISIBLE);
    }

    public void setDotNum(int num) {
        // Zero or negative hides the number; 5 shows "5", and there is no upper cap.
        if (num <= 0) {
            numView.setVisibility(GONE);
        } else {
            numView.setVisibility(VISIBLE);
            numView.setText(num + "");
        }
    }
}
