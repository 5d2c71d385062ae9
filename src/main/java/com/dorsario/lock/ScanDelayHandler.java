/*
 * Starts the rescan task on the main thread when its empty message arrives, unless
 * TerminusSelectPierDevice is already finishing, so a closing screen doesn't switch Bluetooth back
 * on.
 */
package com.dorsario.lock;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Runs TerminusSelectPierDevice's rescan task when ScanRestartTask's message arrives.
 */
@SuppressLint("HandlerLeak")
class ScanDelayHandler extends Handler {
	private final TerminusSelectPierDevice activity;
	private final ScanStopTask task;

	ScanDelayHandler(TerminusSelectPierDevice activity, ScanStopTask task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!activity.isFinishing()) {
			task.execute();
		}
	}
}
