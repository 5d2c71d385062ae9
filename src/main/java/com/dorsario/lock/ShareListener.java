/*
 * Reports the outcome of a ShareSDK platform action as a short toast on
 * DistanceAuthorizeSuccessActivity. Complete, error and cancel each map to their own string, and
 * the platform, action code and result data are ignored.
 */
package com.dorsario.lock;

import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * Outcome of sharing the authorization code from DistanceAuthorizeSuccessActivity, shown as a
 * toast.
 */
class ShareListener implements PlatformActionListener {
	private final DistanceAuthorizeSuccessActivity activity;

	ShareListener(DistanceAuthorizeSuccessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Toast.makeText(activity, R.string.share_success, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The Throwable is neither shown nor logged.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Toast.makeText(activity, R.string.share_cancel, Toast.LENGTH_SHORT).show();
	}
}
