/*
 * Moves the tab indicator when the pager selects a page: page 0 gives offset 0 and page 1 gives
 * 0.5.
 */
package com.dorsario.lock.invite;

import android.support.v4.view.ViewPager;

/**
 * 翻页时把标签下的指示条移到当前页下面（每页占一半宽）。
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final MyInvitedActivity activity;

	PageChangeListener(MyInvitedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.animateIndicator(position * 0.5f);
	}
}
