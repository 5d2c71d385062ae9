/*
 * Forwards page selections from the elevator control pager to the page's selectPage, which lights
 * the matching dot; the scroll callbacks are left empty.
 */
package com.elrario.remotecontrol;

import android.support.v4.view.ViewPager;

/**
 * 电梯控制翻页时点亮对应的圆点
 */
public class DiantiYkqPageChangeListener implements ViewPager.OnPageChangeListener {

	private final DiantiYkqActivity activity;

	public DiantiYkqPageChangeListener(DiantiYkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.selectPage(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
