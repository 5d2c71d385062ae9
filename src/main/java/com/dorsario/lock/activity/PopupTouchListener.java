package com.dorsario.lock.activity;

import android.view.View;

/**
 * A tap on the share popup outside its entries closes it.
 */
class PopupTouchListener implements View.OnClickListener {

	private final NewWodeActivity activity;

	PopupTouchListener(NewWodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.sharePopup != null) {
			activity.sharePopup.dismiss();
		}
	}
}
