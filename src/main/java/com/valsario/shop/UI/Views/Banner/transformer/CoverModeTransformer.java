/*
 * Page transformer for a padded pager that shows the centred page at full size and its neighbours
 * at 0.9, sliding them toward the centre as the user swipes. Scale and shift change linearly with
 * the page's distance from centre. The padding ratio and page width are measured on first use and
 * kept once they are non-zero.
 */
package com.valsario.shop.UI.Views.Banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CoverModeTransformer implements ViewPager.PageTransformer {

    private float translationOffset = 0.0f;
    private float pageWidth = 0.0f;
    private float paddingRatio = 0.0f;
    private float maxScale = 1.0f;
    private float minScale = 0.9f;
    private int pageMargin;
    private ViewPager viewPager;

    public CoverModeTransformer(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void transformPage(View view, float position) {
        if (paddingRatio == 0.0f) {
            int paddingLeft = viewPager.getPaddingLeft();
            int paddingRight = viewPager.getPaddingRight();
            // Pager positions count from the padded content's left edge, so the centred page reads
            // paddingLeft over content width; e.g. 100 px padding on each side of a 1000 px pager
            // gives 100/800 = 0.125, which is subtracted below to bring it to 0.
            paddingRatio = ((float) paddingLeft) / ((float) ((viewPager.getMeasuredWidth() - paddingLeft) - paddingRight));
        }
        float adjustedPosition = position - paddingRatio;
        if (pageWidth == 0.0f) {
            pageWidth = (float) view.getWidth();
            // A width of 1000 gives 50: a 0.9 scale trims 50 px from each side, and moving the
            // page by that amount keeps its inner edge where it was.
            translationOffset = (((2.0f - maxScale) - minScale) * pageWidth) / 2.0f;
        }

        if (adjustedPosition <= -1.0f) {
            view.setTranslationX(((float) pageMargin) + translationOffset);
            view.setScaleX(minScale);
            view.setScaleY(minScale);
        } else if (((double) adjustedPosition) <= 1.0d) {
            // Scale goes from 0.9 at one page away to 1.0 at centre, e.g. 0.95 at half a page.
            float curScale = (maxScale - minScale) * Math.abs(1.0f - Math.abs(adjustedPosition));
            float translationX = (-translationOffset) * adjustedPosition;
            if (((double) adjustedPosition) <= -0.5d) {
                translationX += ((float) pageMargin) * (Math.abs(Math.abs(adjustedPosition) - 0.5f) / 0.5f);
            } else if (((double) adjustedPosition) >= 0.5d) {
                translationX -= ((float) pageMargin) * (Math.abs(Math.abs(adjustedPosition) - 0.5f) / 0.5f);
            }
            view.setTranslationX(translationX);
            view.setScaleX(minScale + curScale);
            view.setScaleY(minScale + curScale);
        } else {
            view.setScaleX(minScale);
            view.setScaleY(minScale);
            view.setTranslationX(((-translationOffset) - ((float) pageMargin)));
        }

    }
}
