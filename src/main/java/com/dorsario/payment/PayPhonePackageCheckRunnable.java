package com.dorsario.payment;

import java.io.File;

/**
 * 在后台检查某个应用是否已安装（看它的数据目录），结果以 what=2 发给 PayPhoneConfirmActivity 的 handler。
 */
class PayPhonePackageCheckRunnable implements Runnable {

	private final PayPhoneConfirmActivity activity;
	private final String packageName;

	PayPhonePackageCheckRunnable(PayPhoneConfirmActivity activity, String packageName) {
		this.activity = activity;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		boolean installed = new File("/data/data/" + packageName).exists();
		activity.handler.obtainMessage(PayTask.SDK_CHECK_FLAG, installed).sendToTarget();
	}
}
