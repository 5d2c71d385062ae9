package com.dorsario.payment;

import java.io.File;

/**
 * 在后台检查某个应用是否已安装（看它的数据目录），结果以 what=2 发给 PayConfirmActivity 的 handler。
 */
class PackageCheckRunnable implements Runnable {

	private final PayConfirmActivity activity;
	private final String packageName;

	PackageCheckRunnable(PayConfirmActivity activity, String packageName) {
		this.activity = activity;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		boolean installed = new File("/data/data/" + packageName).exists();
		activity.handler.obtainMessage(PayTask.SDK_CHECK_FLAG, installed).sendToTarget();
	}
}
