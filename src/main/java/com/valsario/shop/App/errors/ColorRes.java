/*
 * Resolves eight color ints once, when the class first loads, by looking up fixed resource IDs
 * with ContextCompat.getColor through the application context. That context must already exist
 * before any field is read. Later theme or configuration changes do not update these cached
 * values.
 */
package com.valsario.shop.App.errors;

import com.valsario.shop.App.ValsarioApplication;

/**
 * 颜色常量
 *
 */
public class ColorRes {
    /**
     * Each constant is an already resolved color int, not a resource ID, so it goes straight to
     * setters that take a color value.
     */
    public static final int COLOR_1 = android.support.v4.content.ContextCompat.getColor(ValsarioApplication.getAppContext(), 2131099795);
    public static final int COLOR_2 = android.support.v4.content.ContextCompat.getColor(ValsarioApplication.getAppContext(), 2131099793);
    public static final int COLOR_3 = android.support.v4.content.ContextCompat.getColor(ValsarioApplication.getAppContext(), 2131099839);
    public static final int COLOR_4 = android.support.v4.content.ContextCompat.getColor(ValsarioApplication.getAppContext(), 2131099796);
    public static final int COLOR_5 = android.support.v4.content.ContextCompat.getColor(ValsarioApplication.getAppContext(), 2131099809);
    public static final int COLOR_6 = android.support.v4.content.ContextCompat.getColor(ValsarioApplication.getAppContext(), 2131099821);
    public static final int COLOR_7 = android.support.v4.content.ContextCompat.getColor(ValsarioApplication.getAppContext(), 2131099827);
    public static final int COLOR_8 = android.support.v4.content.ContextCompat.getColor(ValsarioApplication.getAppContext(), 2131099838);
}
