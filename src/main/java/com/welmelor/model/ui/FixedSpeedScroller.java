package com.welmelor.model.ui;

import android.content.Context;
import android.widget.Scroller;

/**
 * A Scroller whose every scroll lasts the same time, whatever duration the caller asks for.
 * BaseViewPager puts it into its ViewPager to slow page changes down.
 */
public class FixedSpeedScroller extends Scroller {
    private final int mDuration = 1000;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
