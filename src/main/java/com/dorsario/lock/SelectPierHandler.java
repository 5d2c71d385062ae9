package com.dorsario.lock;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;

import com.elrario.terminus.Service.ConnectThread;

/**
 * TerminusSelectPierDevice's messages: 1 = a lock was found (redraw the list); the answer of
 * ConnectThread: connected opens TerminusDemoPier to give the lock a key password, a failed
 * connection is reported.
 */
@SuppressLint("HandlerLeak")
class SelectPierHandler extends Handler {
	private final TerminusSelectPierDevice activity;

	SelectPierHandler(TerminusSelectPierDevice activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (activity.deviceAdapter != null) {
				activity.deviceAdapter.notifyDataSetChanged();
			}
			break;
		case ConnectThread.CONNECTED:
			activity.dismissDialog();
			TerminusDemoPier.launch(activity, (BluetoothDevice) msg.obj, activity.groupId);
			break;
		case ConnectThread.CONNECT_FAILED:
			activity.dismissDialog();
			activity.showToast(R.string.pier_connect_failed);
			break;
		default:
			break;
		}
	}
}
