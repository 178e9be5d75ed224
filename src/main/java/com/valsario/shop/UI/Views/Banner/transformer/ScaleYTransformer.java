/*
 * Shrinks page height by its distance from centre, as 1 - |position|, never below 0.9; farther
 * pages stay at 0.9.
 */
package com.valsario.shop.UI.Views.Banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleYTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        if (position < -1.0f || !(position <= 1.0f)) {
            view.setScaleY(0.9f);
        } else {
            view.setScaleY(Math.max(0.9f, 1.0f - Math.abs(position)));
        }
    }
}
