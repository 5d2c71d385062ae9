package com.dorsario.lock;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.dorsario.lock.data.GzfInfoLoader;

/**
 * GZFListActivity's UI messages: 1 = a lock was found (show the list); the others are the
 * answers of BleCommandSender to a disable (14), enable (13) or password (15) command:
 * 251 success, 255/256 refused by the lock, 2 not connected or timed out. A successful change is
 * kept in the sync history.
 */
@SuppressLint("HandlerLeak")
class UiHandler extends Handler {
	static final int MSG_DEVICE_ADDED = 1;
	static final int MSG_CONNECT_FAILED = 2;
	static final int MSG_SUCCESS = 251;
	static final int MSG_FAILED = 255;
	static final int MSG_REFUSED = 256;

	private final GZFListActivity activity;

	UiHandler(GZFListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_DEVICE_ADDED:
			if (activity.deviceAdapter == null) {
				activity.deviceAdapter = new DeviceListAdapter(activity);
				activity.listView.setAdapter(activity.deviceAdapter);
			} else {
				activity.deviceAdapter.notifyDataSetChanged();
			}
			break;
		case MSG_SUCCESS:
			dismiss();
			if (activity.commandType == 0) {
				// cancelled by the user
				break;
			}
			if (activity.selectedInfo != null) {
				if (activity.commandType == 14) {
					activity.selectedInfo.setIsEnable(false);
				} else if (activity.commandType == 13) {
					activity.selectedInfo.setIsEnable(true);
				} else {
					activity.selectedInfo.setPassword(activity.prefs.getString("pwd", ""));
				}
				new GzfInfoLoader(activity).save(activity.selectedInfo);
				if (activity.deviceAdapter != null) {
					activity.deviceAdapter.notifyDataSetChanged();
				}
			}
			activity.showToast(R.string.gzf_operation_success);
			break;
		case MSG_CONNECT_FAILED:
			dismiss();
			if (activity.commandType == 0) {
				break;
			}
			activity.showToast(R.string.gzf_not_connected);
			break;
		case MSG_FAILED:
		case MSG_REFUSED:
			dismiss();
			if (activity.commandType == 0) {
				break;
			}
			activity.showToast(R.string.gzf_operation_failed);
			break;
		default:
			break;
		}
	}

	private void dismiss() {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}
}
