/*
 * Wraps SwipeLayout so that any exception thrown while it handles a touch event is swallowed
 * instead of propagating.
 */
package com.dorsario.lock.lanyuan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.daimajia.swipe.SwipeLayout;

public class SafeSwipeLayout extends SwipeLayout {
    public SafeSwipeLayout(Context context) {
        super(context);
    }

    public SafeSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeSwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // r starts true, so an event whose handling throws is still reported as consumed.
        boolean r = true;
        try {
            r = super.onTouchEvent(event);
        }catch (Exception e){
            // exceptions from the swipe handling are ignored
        }
        return r;
    }
}
