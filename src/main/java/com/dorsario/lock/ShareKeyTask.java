/*
 * Builds a permanent-authorization command for the lock held in TerminusDemoFunctionList.device
 * and hands it to the system share chooser as plain text, prefixed by the msg_key_share string.
 */
package com.dorsario.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ble.core.HexEncoder;

/**
 * 分享钥匙：把这把锁的永久授权指令作为文字交给系统的分享；本地没有这把锁的钥匙时提示失败
 */
class ShareKeyTask {
	private final Context context;
	private final Activity activity;

	ShareKeyTask(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	void start() {
		String command = HexEncoder.buildPermanentAuthorization(context,
				TerminusDemoFunctionList.device.getAddress());
		// The cast below requires the passed activity to be a BaseActivity.
		if (command == null) {
			((BaseActivity) activity).showToast(R.string.toast_op_failed);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.msg_key_share) + command);
		activity.startActivity(Intent.createChooser(intent, context.getString(R.string.share_key)));
	}
}
