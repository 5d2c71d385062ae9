/*
 * Asks PackageManager on a background thread whether a package is installed, then posts the answer
 * as a Boolean in an SDK_CHECK_FLAG message, so it is read on the handler's thread.
 */
package com.dorsario.payment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

/**
 * 在后台检查某个应用是否已安装（问 PackageManager，与 isAppInstalled 一样），结果以 what=2 发给
 * PayConfirmActivity（或 PayPhoneConfirmActivity，见 PayPhonePackageCheckRunnable）的 handler。
 */
class PackageCheckRunnable implements Runnable {

	private final Context context;
	private final Handler handler;
	private final String packageName;

	PackageCheckRunnable(PayConfirmActivity activity, String packageName) {
		this(activity, activity.handler, packageName);
	}

	PackageCheckRunnable(Context context, Handler handler, String packageName) {
		this.context = context;
		this.handler = handler;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		boolean installed;
		try {
			installed = context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package is reported as NameNotFoundException, so this catch is the normal
			// "not installed" path.
			installed = false;
		}
		// The Boolean travels in msg.obj, and PayPhoneHandler casts it back with (Boolean), so the
		// object type must stay Boolean.
		handler.obtainMessage(PayTask.SDK_CHECK_FLAG, installed).sendToTarget();
	}
}
