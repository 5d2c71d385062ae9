/*
 * Wraps the caller's two-argument listener in a platform AbsListView.OnScrollListener. The wrapper
 * ignores scroll-state changes and, on each scroll, passes the total item count and the last
 * visible position.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView，滚动时报告条目总数和最后一个可见条目的位置（用于滚动到底时加载下一页）
 */
public class PowerfulListView extends ListView {

    public interface OnScrollListener {
        void onScroll(int totalItemCount, int lastVisibleItem);
    }

    public PowerfulListView(Context context) {
        super(context);
    }

    public PowerfulListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This overload takes the nested interface; calling it replaces any platform scroll listener
     * set earlier.
     */
    public void setOnScrollListener(final OnScrollListener listener) {
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (listener != null) {
                    // The last visible position is first plus count minus 1. For example, first 10
                    // with 5 visible gives 14, and 14 equal to total minus 1 means the end is
                    // shown.
                    listener.onScroll(totalItemCount, firstVisibleItem + visibleItemCount - 1);
                }
            }
        });
    }
}
