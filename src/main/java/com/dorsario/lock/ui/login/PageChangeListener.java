/*
 * Forwards only page selections to the welcome activity, so the dots follow settled pages; scroll
 * progress and scroll state are ignored.
 */
package com.dorsario.lock.ui.login;

import android.support.v4.view.ViewPager;

/**
 * 引导页翻页时，把对应的指示点点亮。
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

    private final WeclomeActivity activity;

    PageChangeListener(WeclomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // position is the index of the newly selected page, passed as is to highlightDot.
        activity.highlightDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
