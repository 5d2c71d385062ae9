/*
 * Starts or stops the inherited auto-scroll every time an adapter is set, so pages turn only when
 * there are at least two.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

/**
 * 轮播页：设好适配器（多于一页时）即开始自动翻页
 */
public class AutoCarouselViewPager extends AutoScrollViewPager {

    public AutoCarouselViewPager(Context context) {
        super(context);
    }

    public AutoCarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // A null adapter or a single page stops scrolling, so replacing the data with one item
        // also halts a running carousel.
        if (adapter != null && adapter.getCount() > 1) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }
}
