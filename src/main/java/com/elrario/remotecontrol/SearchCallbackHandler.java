/*
 * Runs on the main thread for each tick posted by the search timer tasks. It resends the search
 * command to the current device and stops the search once the tick count reaches MAX_TRIES.
 */
package com.elrario.remotecontrol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorsario.lock.AppApplication;
import com.dorsario.telecontrol.command.CommandBuilder;

/**
 * 搜索的定时器到时：再发一次搜索指令(70)；发满 MAX_TRIES 次仍没有找到就停止，显示没有找到
 */
public class SearchCallbackHandler extends Handler {

	static final int MSG_SEARCH_AGAIN = 1;
	static final int MAX_TRIES = 3;

	private final SerchChaZuoActivity activity;
	private int tries;

	public SearchCallbackHandler(SerchChaZuoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A null timer means the search has already stopped, so late ticks do nothing.
		if (activity.timer == null) {
			return;
		}
		tries++;
		// The count carries across ticks. Ticks 1 and 2 resend, and tick 3 resets the count to 0
		// and stops, so each round sends at most two repeats.
		if (tries >= MAX_TRIES) {
			tries = 0;
			activity.stopSearch();
			return;
		}
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter()
				.getRemoteDevice(SerchChaZuoActivity.currentDevice.getAddress());
		// Records search as the pending request type before the command goes out.
		activity.requestType = CommandBuilder.CMD_SEARCH;
		String frame = CommandBuilder.buildSearchCommand(activity, device.getAddress());
		// An empty frame means building failed, and nothing is sent on that tick.
		if (!TextUtils.isEmpty(frame)) {
			AppApplication.getInstance().getTelecontrol().sendCommand(activity, device, frame, CommandBuilder.CMD_SEARCH);
		}
	}
}
