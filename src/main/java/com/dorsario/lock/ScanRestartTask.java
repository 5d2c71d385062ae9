package com.dorsario.lock;

import android.os.Handler;

/**
 * Posted 50 ms after Bluetooth was switched off: hands over to the scan handler.
 */
class ScanRestartTask implements Runnable {
	private final TerminusSelectPierDevice activity;
	private final Handler handler;

	ScanRestartTask(TerminusSelectPierDevice activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		activity.needsRefresh = false;
		handler.sendEmptyMessage(0);
	}
}
