/*
 * Turns a letter from the side bar into the first list row with that initial and scrolls the list
 * there.
 */
package com.dorsario.payment;

import com.dorsario.lock.widget.SideBar;

/**
 * 触摸侧边字母栏时，列表跳到该字母的第一项。
 */
class CityLetterListener implements SideBar.OnTouchingLetterChangedListener {

	private final PaymentCityActivity activity;

	CityLetterListener(PaymentCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Touches are ignored until the adapter exists; a letter with no rows, where
		// getPositionForLetter returns -1, leaves the list where it is.
		if (activity.cityAdapter == null || s == null || s.length() == 0) {
			return;
		}
		int position = activity.getPositionForLetter(s.charAt(0));
		if (position != -1) {
			activity.cityListView.setSelection(position);
		}
	}
}
