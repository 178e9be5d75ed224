/*
 * Scroller that gives page scrolls a set duration, 800 ms unless setDuration changes it. Both
 * startScroll forms use that duration, except that the five-argument form keeps the caller's value
 * once setUseGivenDuration(true) has been called.
 */
package com.valsario.shop.UI.Views.Banner.scroller;

import android.content.Context;
import android.widget.Scroller;

public class BannerScroller extends Scroller {

    private int duration = 800;
    private boolean useGivenDuration = false;

    public BannerScroller(Context context) {
        super(context);
    }

    public int getScrollDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setUseGivenDuration(boolean useGivenDuration) {
        this.useGivenDuration = useGivenDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, useGivenDuration ? duration : this.duration);
    }

}
