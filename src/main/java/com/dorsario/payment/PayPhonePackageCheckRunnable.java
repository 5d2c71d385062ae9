package com.dorsario.payment;

/**
 * 在后台检查某个应用是否已安装，结果以 what=2 发给 PayPhoneConfirmActivity 的 handler。
 */
class PayPhonePackageCheckRunnable extends PackageCheckRunnable {

	PayPhonePackageCheckRunnable(PayPhoneConfirmActivity activity, String packageName) {
		super(activity, activity.handler, packageName);
	}
}
