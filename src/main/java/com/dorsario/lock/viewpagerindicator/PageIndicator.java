/*
 * Draws one dot per page of a bound ViewPager and fills the dot of the current page. setViewPager
 * registers this view as a page listener and reads the current item, and onPageSelected updates
 * that index and redraws. After the adapter's page count changes, notifyDataSetChanged must be
 * called so the width is measured again.
 */
package com.dorsario.lock.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页码指示器：每页一个圆点，当前页实心高亮，跟随绑定的ViewPager翻页
 */
public class PageIndicator extends View implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private int currentPage;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;

	public PageIndicator(Context context) {
		this(context, null);
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 3 dp in pixels, so at density 2 the radius is 6 px.
		radius = 3 * context.getResources().getDisplayMetrics().density;
	}

	public void setViewPager(ViewPager view) {
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = view;
		viewPager.addOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	// 页数变化后重画
	public void notifyDataSetChanged() {
		if (viewPager != null) {
			currentPage = viewPager.getCurrentItem();
		}
		requestLayout();
		invalidate();
	}

	private int getPageCount() {
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter()
				.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		// Each dot gets a slot four radii wide: 5 pages at radius 6 need 120 px plus padding.
		int width = (int) (count * radius * 4 + getPaddingLeft() + getPaddingRight());
		int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		float spacing = radius * 4;
		// Centres the row of slots and then moves to the middle of the first slot. With width 200
		// and 5 slots of 24, (200-120)/2+12 = 52 is the first centre.
		float left = (getWidth() - spacing * count) / 2 + spacing / 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			// Only the current dot is filled and opaque; the other dots are translucent white
			// outlines.
			paint.setStyle(i == currentPage ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(i == currentPage ? Color.WHITE : Color.argb(0xaa, 0xff, 0xff, 0xff));
			canvas.drawCircle(left + spacing * i, cy, radius, paint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
