/*
 * Clickable row view inflated from a layout, with a title, an optional icon, a right-hand text, an
 * arrow, and optional top and bottom divider lines. The constructor reads XML attributes to pick
 * the rounded background, divider visibility and left indents, and a red style for the right text.
 * After that, the setters change the title, icon and right text.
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

import com.valsario.shop.App.errors.ColorRes;
import com.valsario.shop.R;
import com.valsario.shop.Styleables;
import com.dravilix.base.utils.DisplayUtils;

public class BtnGotoView extends RelativeLayout{

    private final int typeNone = 0;
    private final int typeTop = 1;
    private final int typeBottom = 2;
    private TextView titleText;
    private ImageView iconView;
    private TextView numText;
    private RelativeLayout rootLayout;

    public BtnGotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        setClickable(true);
        // Defaults when there are no XML attributes: empty title, no icon, both lines gone and the
        // layout's own background.
        String titleText = "";
        Drawable iconDrawable = null;
        int topLineType = View.GONE;
        int bottomLineType = View.GONE;
        int topLineLeftPadding = 0;
        int bottomLineLeftPadding = 0;
        int backgroundType = 0;
        boolean isRedName = false;
        if (null != attrs) {
            // The numeric indices point into the Styleables.Styleable.BtnGotoView array and must
            // change with its order; recycle comes after the last read.
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.Styleable.BtnGotoView);
            // get goto data
            titleText = a.getString(3);
            iconDrawable = a.getDrawable(4);
            topLineType = a.getInt(7, View.GONE);
            bottomLineType = a.getInt(1, View.GONE);
            topLineLeftPadding = a.getDimensionPixelSize(6, 0);
            bottomLineLeftPadding = a.getDimensionPixelSize(0, 0);
            backgroundType = a.getInt(2, 0);
            isRedName = a.getBoolean(5, false);
            a.recycle();
        }
        // Passing this as root attaches the inflated content to this view, so the lookups below
        // search inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.btn_goto_item, this);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
        // Values 1, 2 and 3 each pick a rounded background drawable; 0 or any other value keeps
        // the layout's own.
        if (backgroundType == 1) {
            rootLayout.setBackgroundResource(R.drawable.btn_goto_background_top_radius);
        } else if (backgroundType == 2) {
            rootLayout.setBackgroundResource(R.drawable.btn_goto_background_bottom_radius);
        } else if (backgroundType == 3) {
            rootLayout.setBackgroundResource(R.drawable.btn_goto_background_top_bottom_radius);
        }
        this.titleText = (TextView) view.findViewById(R.id.my_goto_text);
        iconView = (ImageView) view.findViewById(R.id.my_goto_icon);
        numText = (TextView) view.findViewById(R.id.my_goto_num);
        // Red style: circle background, 5 dp side padding and 12 sp text.
        if (isRedName) {
            numText.setBackgroundResource(R.drawable.border_circle_color_red);
            int left = DisplayUtils.dpToPx(context, 5.0f);
            numText.setPadding(left, 0, left, 0);
            numText.setTextColor(ColorRes.COLOR_3);
            numText.setTextSize(12f);
        }
        View topLine = view.findViewById(R.id.my_top_line);
        View bottomLine = view.findViewById(R.id.my_bottom_line);
        // View.GONE and View.VISIBLE pass through; any other value hides the line but keeps its
        // space.
        topLine.setVisibility(topLineType == View.GONE ? View.GONE : topLineType == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
        if (topLineLeftPadding > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLine.getLayoutParams();
            // Only the left margin changes; the other three are kept.
            params.setMargins(topLineLeftPadding, params.topMargin, params.rightMargin, params.bottomMargin);
        }
        bottomLine.setVisibility(bottomLineType == View.GONE ? View.GONE : bottomLineType == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
        if (bottomLineLeftPadding > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
            params.setMargins(bottomLineLeftPadding, params.topMargin, params.rightMargin, params.bottomMargin);
        }

        this.titleText.setText(titleText);
        // A missing icon is set to GONE so the row leaves no space for it.
        if (iconDrawable == null) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageDrawable(iconDrawable);
            iconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pixel gap from the title's right edge to the arrow's left edge, read from current positions,
     * so it means something only after layout and is negative when they overlap.
     */
    public int getBlankWidth() {
        ImageView arrowView = (ImageView) findViewById(R.id.my_goto_arrow_icon);
        float right = this.titleText.getX() + this.titleText.getMeasuredWidth();
        float left = arrowView.getX();
        return (int) (left - right);
    }

    public String getRightText() {
        return this.numText.getText().toString();
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public void setRightTexColor(int color) {
        numText.setTextColor(color);
    }

    public void setRightText(String text) {
        // Null or empty text hides the right text and clears it, so getRightText then returns an
        // empty string.
        if (text == null || text.isEmpty()) {
            numText.setVisibility(View.GONE);
            numText.setText("");
        } else {
            numText.setText(text);
            numText.setVisibility(View.VISIBLE);
        }
    }

    public void setText(CharSequence charSequence) {
        this.titleText.setText(charSequence);
    }
}
