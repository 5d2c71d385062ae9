package com.dorsario.lock;

import android.os.Handler;

/**
 * Posted with a short delay; hands over to the scan handler so the scan starts after the adapter
 * was switched off.
 */
class ScanDelayRunnable implements Runnable {
	private final GZFListActivity activity;
	private final Handler handler;

	ScanDelayRunnable(GZFListActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		activity.firstRun = false;
		handler.sendEmptyMessage(0);
	}
}
