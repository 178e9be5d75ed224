package com.valsario.shop;

/**
 * The attribute arrays the custom views read with obtainStyledAttributes, taken from
 * R.styleable (res/values/attrs.xml, where the attr names sort in the index order the views read).
 */
public final class Styleables {

    public static final class Styleable {
        public static final int[] BtnGotoView = R.styleable.BtnGotoView;
        public static final int[] BtnRedDotNumView = R.styleable.BtnRedDotNumView;
    }

    public static final class StyleableIds {
        public static final int[] TextViewLeftRod = R.styleable.TextViewLeftRod;
        public static final int[] ScreenToolsHightBackgroundColor = R.styleable.ScreenToolsHightBackgroundColor;
        public static final int[] FlowLayout = R.styleable.FlowLayout;
        public static final int[] FlowLayout_LayoutParams = R.styleable.FlowLayout_LayoutParams;
    }
}
