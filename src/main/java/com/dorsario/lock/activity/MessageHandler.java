package com.dorsario.lock.activity;

import android.os.Handler;
import android.os.Message;

/**
 * The application's update handler while the "me" tab is shown: 2022 (a login or logout, a key
 * received) redraws the account panels; every message also refreshes the notice badge.
 */
class MessageHandler extends Handler {

	private final NewWodeActivity activity;

	MessageHandler(NewWodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2022:
			activity.refreshLoginState();
			break;
		}
		activity.updateBadge();
	}
}
