package com.dorsario.lock;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.dorsario.lock.data.KeyManager;

/**
 * The application's main handler while the key list is in front: 2022 (keys changed, sent by
 * KeyManager and the key screens) redraws both pages.
 */
@SuppressLint("HandlerLeak")
class KeyListHandler extends Handler {
	private final KeyListActivity activity;

	KeyListHandler(KeyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case KeyManager.MSG_KEYS_CHANGED:
			activity.refreshFragments();
			break;
		default:
			break;
		}
	}
}
