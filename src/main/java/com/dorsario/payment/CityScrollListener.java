/*
 * Keeps a pinned letter header in step with the city list. On each scroll callback it shows the
 * initial of the first visible row. When the next row starts a new letter, it moves the header up
 * with a negative top margin as that row approaches, so the old header is pushed out.
 */
package com.dorsario.payment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * 列表滚动时，顶部悬浮的字母栏显示第一个可见项的首字母；下一个字母的第一项到达时把它向上推出。
 */
class CityScrollListener implements OnScrollListener {

	private final PaymentCityActivity activity;
	/**
	 * The first visible row from the last callback; header text and margin reset only when it
	 * changes.
	 */
	private int lastFirstVisibleItem = -1;

	CityScrollListener(PaymentCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// An empty list, or one with no adapter yet, hides the header.
		if (totalItemCount == 0 || activity.cityAdapter == null) {
			activity.headerLayout.setVisibility(View.GONE);
			return;
		}
		activity.headerLayout.setVisibility(View.VISIBLE);
		int section = activity.getLetterForPosition(firstVisibleItem);
		int nextSection = activity.getLetterForPosition(firstVisibleItem + 1);
		int nextSectionPosition = activity.getPositionForLetter(nextSection);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) activity.headerLayout
				.getLayoutParams();
		if (firstVisibleItem != lastFirstVisibleItem) {
			params.topMargin = 0;
			activity.headerLayout.setLayoutParams(params);
			activity.locationView.setText(String.valueOf((char) section));
		}
		// Example: a 40px header and a first visible row ending at 25px give topMargin -15, so the
		// header slides 15px up; once that bottom reaches 40 the margin returns to 0.
		if (nextSectionPosition == firstVisibleItem + 1) {
			View childView = view.getChildAt(0);
			if (childView != null) {
				int titleHeight = activity.headerLayout.getHeight();
				int bottom = childView.getBottom();
				if (bottom < titleHeight) {
					params.topMargin = bottom - titleHeight;
				} else if (params.topMargin != 0) {
					params.topMargin = 0;
				}
				activity.headerLayout.setLayoutParams(params);
			}
		}
		lastFirstVisibleItem = firstVisibleItem;
	}
}
