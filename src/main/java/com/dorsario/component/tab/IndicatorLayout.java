/*
 * Tab strip where each child view is a tab. A click goes through handleTabClick, then
 * setSelectedTab marks the chosen child selected and reports the change to the Callback. Only the
 * selected index is stored; the children carry the visual state.
 */
package com.dorsario.component.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 标签条：每个子 View 是一个标签，点击选中（子 View 置为 selected）并回调 Callback
 */
public class IndicatorLayout extends LinearLayout {

    public interface Callback {
        void onTabSelected(int preSelected, int index);

        void onTabReselected(int position);
    }

    private Callback callback;
    /**
     * -1 means nothing is selected yet, so the first setSelectedTab always counts as a change and
     * reports preSelected as -1.
     */
    private int selected = -1;

    public IndicatorLayout(Context context) {
        super(context);
    }

    public IndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children present after inflation get bound; children added later need bindTabs
        // called again.
        bindTabs();
    }

    /**
     * 给每个子 View 挂上点击（子 View 增减后再调一次）
     */
    protected void bindTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            // Each listener keeps the index it had when bound, so reordered children report stale
            // indexes until rebound.
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handleTabClick(index)) {
                        setSelectedTab(index);
                    }
                }
            });
        }
    }

    /**
     * 点击标签时先问这里，返回 false 不切换
     */
    protected boolean handleTabClick(int index) {
        return true;
    }

    public void setSelectedTab(int index) {
        // Selecting the current tab changes nothing and only reports onTabReselected.
        if (index == selected) {
            if (callback != null) {
                callback.onTabReselected(index);
            }
            return;
        }
        int pre = selected;
        selected = index;
        // There is no range check: an index past the children deselects them all yet still becomes
        // the selection.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        if (callback != null) {
            callback.onTabSelected(pre, index);
        }
    }
}
