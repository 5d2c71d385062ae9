/*
 * Forwards page selection on the custom remote key pager to updatePageIndicator; the scroll
 * callbacks are left empty.
 */
package com.elrario.remotecontrol;

import android.support.v4.view.ViewPager;

/**
 * 自定义遥控器按键页翻页时更新页码点
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {

	private final DragViewActivity activity;

	public PageChangeListener(DragViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.updatePageIndicator(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
