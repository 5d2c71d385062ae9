/*
 * On a tap, shows the upgrade state from KeyUpgradeActivity's static fields. With a positive total
 * it shows the status text plus progress, such as "<status> 12/40". Otherwise it shows the bare
 * text if that is non-empty, and nothing if it is empty.
 */
package com.dorsario.lock;

import android.view.View;

/**
 * 点圆环：提示当前的升级状态和进度
 */
class CircleBarClickListener implements View.OnClickListener {
	private final KeyUpgradeActivity activity;

	CircleBarClickListener(KeyUpgradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (KeyUpgradeActivity.total > 0) {
			activity.showToast(KeyUpgradeActivity.statusText + " " + KeyUpgradeActivity.progress + "/"
					+ KeyUpgradeActivity.total);
		} else if (KeyUpgradeActivity.statusText.length() > 0) {
			activity.showToast(KeyUpgradeActivity.statusText);
		}
	}
}
