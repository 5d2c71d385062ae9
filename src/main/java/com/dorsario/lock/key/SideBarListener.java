/*
 * Maps a touched sidebar letter to a list position through the adapter's section lookup and
 * scrolls there.
 */
package com.dorsario.lock.key;

import com.dorsario.lock.widget.SideBar;

/**
 * 触摸侧边字母时跳到该字母的第一项。
 */
class SideBarListener implements SideBar.OnTouchingLetterChangedListener {
	private final SelectCityActivity activity;

	SideBarListener(SelectCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		if (activity.cityAdapter == null || s == null || s.length() == 0) {
			return;
		}
		// Only the first character is used, and a result of -1 leaves the list where it is.
		int position = activity.cityAdapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			activity.cityListView.setSelection(position);
		}
	}
}
