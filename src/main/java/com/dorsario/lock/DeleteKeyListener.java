package com.dorsario.lock;

import android.view.View;

import com.dorsario.lock.data.KeyManager;
import com.dorsario.lock.dialog.OnListener2;

/**
 * Confirmed delete of KeyControlRemote: the key leaves the key store (the key list is told by
 * KeyManager) and the screen closes.
 */
class DeleteKeyListener implements OnListener2 {
	private final KeyControlRemote activity;

	DeleteKeyListener(KeyControlRemote activity) {
		this.activity = activity;
	}

	@Override
	public void onPositiveListener(View view) {
		if (KeyManager.getInstance().deleteKey(activity.keybean.getId(), "用户删除") > 0) {
			activity.showToast(R.string.key_delete_success);
		}
		activity.finish();
	}
}
