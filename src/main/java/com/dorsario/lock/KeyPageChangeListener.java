/*
 * Keeps KeyListActivity's static current page, its tab indicator and its tab selection in step
 * with the pager whenever a page is selected; scroll callbacks are ignored.
 */
package com.dorsario.lock;

import android.support.v4.view.ViewPager;

/**
 * Moves the tab indicator under the selected page and marks its tab.
 */
class KeyPageChangeListener implements ViewPager.OnPageChangeListener {
	private final KeyListActivity activity;

	KeyPageChangeListener(KeyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		KeyListActivity.currentPage = position;
		// The indicator offset is half the page index, so page 0 gives 0 and page 1 gives 0.5.
		activity.moveIndicator(position * 0.5f);
		activity.tabLeft.setSelected(position == 0);
		activity.tabRight.setSelected(position == 1);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
