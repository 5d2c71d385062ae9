/*
 * Behaves like ViewPager except in onInterceptTouchEvent; both constructors only call the
 * superclass.
 */
package com.dorsario.lock.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager的多点触控在某些机型上会抛IllegalArgumentException（pointerIndex out of range），
 * 这里拦截触摸时吞掉该异常
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the event to the child page, as if the pager had not claimed
			// the gesture.
			return false;
		}
	}
}
