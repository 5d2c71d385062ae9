/*
 * Starts GZFListActivity's scan task when its empty message arrives, but only while the activity
 * is not finishing, so no rescan begins for a closing screen.
 */
package com.dorsario.lock;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Runs the scan task when ScanDelayRunnable's message arrives.
 */
@SuppressLint("HandlerLeak")
class ScanHandler extends Handler {
	private final GZFListActivity activity;
	private final ScanTask scanTask;

	ScanHandler(GZFListActivity activity, ScanTask scanTask) {
		this.activity = activity;
		this.scanTask = scanTask;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!activity.isFinishing()) {
			scanTask.execute();
		}
	}
}
