/*
 * Runs the connect-retry loop for the home page's box. Any message other than MSG_CONNECTED counts
 * one attempt and resends the connect frame. MSG_CONNECTED, posted by YkqBleHandler after a good
 * connect reply, stops the waiting state and sends a fresh query. count, timer, timerTask and
 * loadingDialog are fields of the activity, so they are shared with the activity's own code.
 */
package com.elrario.remotecontrol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 连接盒子的结果：连上后关闭进度框并重新查询；ConnectTimeoutTask 每次到时重发连接指令，
 * 第三次仍没有连上就放弃并提示
 */
public class YkqTimeoutHandler extends Handler {

	static final int MSG_TIMEOUT = 1;
	static final int MSG_CONNECTED = 2;
	/**
	 * count starts at 0, so the first and second timeouts resend the connect (count becomes 1,
	 * then 2). The third timeout makes count 3, which is more than 2, so the handler gives up.
	 */
	static final int MAX_RETRY = 2;

	private final MyYkqActivity activity;

	public YkqTimeoutHandler(MyYkqActivity activity) {
		this.activity = activity;
	}

	/**
	 * Also resets count to 0, so the next connect starts a new series of attempts.
	 */
	private void stopWaiting() {
		if (activity.timer != null) {
			activity.timer.cancel();
			activity.timer = null;
		}
		if (activity.timerTask != null) {
			activity.timerTask.cancel();
			activity.timerTask = null;
		}
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		activity.count = 0;
	}

	@Override
	public void handleMessage(Message msg) {
		// Without a known box or a telecontrol link nothing can be sent, so the message is dropped
		// and count stays unchanged.
		if (MyYkqActivity.boxInfo == null || AppApplication.getInstance().getTelecontrol() == null) {
			return;
		}
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MyYkqActivity.boxInfo.getAddress());
		if (msg.what == MSG_CONNECTED) {
			stopWaiting();
			activity.commandCode = CommandBuilder.CMD_QUERY;
			String frame = CommandBuilder.buildQueryCommand(activity, device.getAddress());
			AppApplication.getInstance().getTelecontrol().sendCommand(activity, device, frame, CommandBuilder.CMD_QUERY);
			return;
		}
		activity.count++;
		if (activity.count > MAX_RETRY) {
			stopWaiting();
			ToastUtil.show(activity, activity.getString(R.string.str_bluetooth_connect_fail));
			return;
		}
		String frame = CommandBuilder.buildConnectCommand(activity, device.getAddress());
		// An empty frame is not sent, but the attempt has already been counted.
		if (!TextUtils.isEmpty(frame)) {
			AppApplication.getInstance().getTelecontrol().sendCommand(activity, device, frame, CommandBuilder.CMD_CONNECT);
		}
	}
}
