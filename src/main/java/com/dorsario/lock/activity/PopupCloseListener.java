/*
 * Closes the activity's share popup. The null check covers a tap that arrives before the popup
 * exists.
 */
package com.dorsario.lock.activity;

import android.view.View;

/**
 * 分享弹窗的关闭按钮。
 */
class PopupCloseListener implements View.OnClickListener {

	private final NewWodeActivity activity;

	PopupCloseListener(NewWodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.sharePopup != null) {
			activity.sharePopup.dismiss();
		}
	}
}
