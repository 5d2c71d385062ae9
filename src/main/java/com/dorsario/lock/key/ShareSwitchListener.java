/*
 * Shows or hides the share hint view to match the switch state.
 */
package com.dorsario.lock.key;

import android.view.View;
import android.widget.CompoundButton;

/**
 * 打开“与业主共享”时显示共享说明，关闭时隐藏。
 */
class ShareSwitchListener implements CompoundButton.OnCheckedChangeListener {
	private final KeyBandCell activity;

	ShareSwitchListener(KeyBandCell activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		View hint = activity.findViewById(com.dorsario.lock.R.id.share_hint);
		// The hint is looked up on each change and skipped when the current layout has no such
		// view.
		if (hint != null) {
			hint.setVisibility(isChecked ? View.VISIBLE : View.GONE);
		}
	}
}
