/*
 * Keeps a bottom menu pinned relative to an AppBarLayout inside a CoordinatorLayout. It declares a
 * dependency on the app bar, and whenever the app bar changes it moves the menu's top margin by
 * the same amount the app bar's fixed_linear view moved in the window. The constructor precomputes
 * a base margin: the screen height minus the fixed heights of the status bar, the title, the
 * bottom menu and the user menu.
 */
package com.dorsario.lock.lanyuan.views;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorsario.lock.R;

public class BottomMenuBehavior extends CoordinatorLayout.Behavior {
    /**
     * Reused buffer for getLocationInWindow, so no array is allocated on each dependent change.
     */
    private int[] windowLocation;
    private int  mTitleHeight;
    private int statusBarHeight;
    private int menuOffset;

    public BottomMenuBehavior() {
    }

    public BottomMenuBehavior(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initMetrics(context);
    }

    private void initMetrics(final Context context) {
        windowLocation = new int[2];
        int height = context.getResources().getDisplayMetrics().heightPixels;
        mTitleHeight = context.getResources().getDimensionPixelOffset(R.dimen.common_height);
        int bottomMenuHeight = context.getResources().getDimensionPixelOffset(R.dimen.length_64dp);
        int userMenuHeight = context.getResources().getDimensionPixelOffset(R.dimen.length_50dp);
        statusBarHeight = getStatusBarHeight(context);
        // Example: height 1920, bottom menu 192, title 144, user menu 150 and status bar 72 give a
        // menuOffset of 1362.
        menuOffset = height - bottomMenuHeight - mTitleHeight - userMenuHeight - statusBarHeight;
    }

    private int getStatusBarHeight(final Context context){
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(resourceId > 0){
            result = context.getResources().getDimensionPixelSize(resourceId);
        }else{
            // Falls back to a fixed 45 pixels when the system dimension cannot be found.
            result = 45;
        }
        return result;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The child is cast to RelativeLayout, so a child of any other type throws
        // ClassCastException.
        return this.dependsOnAppBar(parent, (RelativeLayout) child, dependency);
    }

    public boolean dependsOnAppBar(CoordinatorLayout parent, RelativeLayout child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return this.offsetTopMargin(parent, (RelativeLayout) child, dependency);
    }

    public boolean offsetTopMargin(CoordinatorLayout parent, RelativeLayout child, View dependency) {
        LinearLayout titleView;
        int offset;
        if (dependency instanceof AppBarLayout) {
            titleView = (LinearLayout) dependency.findViewById(R.id.fixed_linear);
            if (windowLocation == null) {
                initMetrics(child.getContext());
            }
            titleView.getLocationInWindow(windowLocation);
            // offset is 0 while fixed_linear sits just below the status bar and title, and it
            // turns negative as the view scrolls up. With the values above, a window y of 116
            // gives -100, so topMargin becomes 1262.
            offset =  windowLocation[1] - statusBarHeight - mTitleHeight;
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams)child.getLayoutParams();
            lp.topMargin = offset + menuOffset;
            child.setLayoutParams(lp);
            return true;
        }
        // Dependencies other than an AppBarLayout get the superclass result.
        return super.onDependentViewChanged(parent, child, dependency);
    }
}
