/*
 * Turns the lock's answer to a password change into a toast on TerminusSetVillageOpenDoorPwd,
 * closing the progress dialog for each code it knows.
 */
package com.dorsario.lock;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * The lock's answer to TerminusSetVillageOpenDoorPwd's command (BleCommandSender /
 * TerminusBLEConnectManager): 251 changed, 255/256 refused (wrong old password), 2 not reached.
 */
@SuppressLint("HandlerLeak")
class PwdResultHandler extends Handler {
	private final TerminusSetVillageOpenDoorPwd activity;

	PwdResultHandler(TerminusSetVillageOpenDoorPwd activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 251:
			activity.dismissDialog();
			activity.showToast(R.string.set_pwd_success);
			// Only success closes the screen; a refusal or a failed connection leaves it open for
			// another try.
			activity.finish();
			break;
		case 255:
		case 256:
			activity.dismissDialog();
			activity.showToast(R.string.pwd_refused);
			break;
		case 2:
			activity.dismissDialog();
			activity.showToast(R.string.gzf_not_connected);
			break;
		// Any other code leaves the dialog showing.
		default:
			break;
		}
	}
}
