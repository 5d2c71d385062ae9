/*
 * A ScrollView that reports scrolling to a ScrollViewListener. When a listener is set, every
 * scroll change calls onScrollChanged, and while the bottom of the last child is inside the
 * visible area it also calls onScrollEdgeReached.
 */
package com.dorsario.lock.service.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 会报告滚动的 ScrollView：每次滚动调 onScrollChanged，滚到底部时调 onScrollEdgeReached
 */
public class ScrollViewExt extends ScrollView {

    private ScrollViewListener scrollViewListener;

    public ScrollViewExt(Context context) {
        super(context);
    }

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener, the superclass still handles the scroll; only the callbacks are
        // skipped.
        if (scrollViewListener == null) {
            return;
        }
        scrollViewListener.onScrollChanged();
        View child = getChildAt(getChildCount() - 1);
        // The edge test fires on every scroll event while the bottom stays reached, not just once.
        // Example: child bottom 2000, height 800 and scrollY 1200 give 0, which counts as reached;
        // the null check covers a view with no child.
        if (child != null && child.getBottom() - (getHeight() + getScrollY()) <= 0) {
            scrollViewListener.onScrollEdgeReached();
        }
    }

    /**
     * Both callbacks are empty by default, so a subclass overrides only the ones it needs.
     */
    public static abstract class ScrollViewListener {
        public void onScrollChanged() {
        }

        public void onScrollEdgeReached() {
        }
    }
}
