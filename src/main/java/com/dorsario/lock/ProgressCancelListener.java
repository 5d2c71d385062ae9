package com.dorsario.lock;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog drops the running command: its late answer is not shown.
 */
class ProgressCancelListener implements DialogInterface.OnCancelListener {
	private final GZFListActivity activity;
	private final KeyUpgradeActivity upgrade;

	ProgressCancelListener(GZFListActivity activity) {
		this.activity = activity;
		this.upgrade = null;
	}

	/** 升级界面：取消等待即停止升级，按钮恢复 */
	ProgressCancelListener(KeyUpgradeActivity upgrade) {
		this.activity = null;
		this.upgrade = upgrade;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (upgrade != null) {
			upgrade.upgrader.stop();
			upgrade.button.setText(R.string.upgrade_start);
			upgrade.button.setEnabled(true);
			return;
		}
		activity.commandType = 0;
	}
}
