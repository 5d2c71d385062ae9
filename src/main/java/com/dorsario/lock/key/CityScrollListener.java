/*
 * Keeps the letter tip above the list in step with the first visible row while the user scrolls.
 */
package com.dorsario.lock.key;

import android.widget.AbsListView;

/**
 * 滚动时在顶部提示条显示当前第一项的首字母。
 */
class CityScrollListener implements AbsListView.OnScrollListener {
	private final SelectCityActivity activity;

	CityScrollListener(SelectCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// An empty list has no letter to show. An unchanged first row is skipped so the same text
		// is not set on every scroll frame, and setting lastPosition to -1 forces the next update.
		if (activity.cityAdapter == null || activity.cityAdapter.getCount() == 0
				|| firstVisibleItem == activity.lastPosition) {
			return;
		}
		activity.lastPosition = firstVisibleItem;
		String letters = activity.cityAdapter.getItem(firstVisibleItem).getSortLetters();
		activity.tipView.setText(letters);
	}
}
