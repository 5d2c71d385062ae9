/*
 * Maps each of ShareSDK's three outcomes to a message id and shows it via runOnUiThread, so the
 * toast appears on the main thread whichever thread calls back.
 */
package com.dorsario.payment;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dorsario.lock.R;

/**
 * 分享结果：ShareSDK 可能在后台线程回调，所以提示放到界面线程显示。
 */
class ShareActionListener implements PlatformActionListener {

	private final PaymentSuccessActivity activity;

	ShareActionListener(PaymentSuccessActivity activity) {
		this.activity = activity;
	}

	/**
	 * message is final because the anonymous Runnable captures it.
	 */
	private void showResult(final int message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.showToast(message);
			}
		});
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		showResult(R.string.share_completed);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		showResult(R.string.share_failed);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		showResult(R.string.share_canceled);
	}
}
