package com.dorsario.lock;

import android.support.v4.view.ViewPager;

/**
 * Moves DistanceAuthorizeActivity's indicator under the selected page (a third of the width per
 * tab) and marks its tab.
 */
class TabPageListener implements ViewPager.OnPageChangeListener {
	private final DistanceAuthorizeActivity activity;

	TabPageListener(DistanceAuthorizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.slideTo(position / 3f);
		activity.firstTabView.setSelected(position == 0);
		activity.secondTabView.setSelected(position == 1);
		activity.thirdTabView.setSelected(position == 2);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
