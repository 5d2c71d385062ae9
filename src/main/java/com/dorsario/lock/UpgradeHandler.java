/*
 * Drives KeyUpgradeActivity's screen from upgrade messages, updating the static statusText,
 * progress and total, the circle bar and the start button. Every failure path, including any
 * unknown message, goes through again, which re-enables the button so the user can retry.
 */
package com.dorsario.lock;

import android.os.Handler;
import android.os.Message;

import com.elrario.terminus.ble.FirmwareUpgrader;

/**
 * 升级界面的消息：8001 数据准备好，8002 没有可用的升级数据，其余为 FirmwareUpgrader 的进度和结果
 */
class UpgradeHandler extends Handler {
	private final KeyUpgradeActivity activity;

	UpgradeHandler(KeyUpgradeActivity activity) {
		this.activity = activity;
	}

	private void again(int message) {
		activity.dismissDialog();
		KeyUpgradeActivity.statusText = activity.getString(message);
		activity.showToast(message);
		activity.button.setText(R.string.upgrade_start);
		activity.button.setEnabled(true);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 8001:
			activity.dismissDialog();
			KeyUpgradeActivity.statusText = activity.getString(R.string.upgrade_writing);
			break;
		case 8002:
			again(R.string.upgrade_no_data);
			break;
		case FirmwareUpgrader.MSG_PROGRESS:
			KeyUpgradeActivity.progress = msg.arg1;
			KeyUpgradeActivity.total = msg.arg2;
			// Progress is scaled to 0..4125 using long arithmetic and capped at 4125. For example,
			// arg1 50 of arg2 200 gives 4125*50/200 = 1031.
			activity.circleBar.setProgress(4125L * msg.arg1 / msg.arg2 > 4125 ? 4125 : (int) (4125L * msg.arg1 / msg.arg2), 1);
			break;
		case FirmwareUpgrader.MSG_DONE:
			activity.dismissDialog();
			KeyUpgradeActivity.statusText = activity.getString(R.string.upgrade_success);
			activity.showToast(R.string.upgrade_success);
			activity.button.setText(R.string.upgrade_success);
			break;
		case FirmwareUpgrader.MSG_REFUSED:
			again(R.string.upgrade_refused);
			break;
		default:
			again(R.string.gzf_not_connected);
			break;
		}
	}
}
