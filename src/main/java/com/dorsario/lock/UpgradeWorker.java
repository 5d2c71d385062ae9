/*
 * After prepare returns, the upgrade starts only when activity.result exists and carries an MD5;
 * otherwise run simply ends.
 */
package com.dorsario.lock;

/**
 * 升级线程：读出升级文件（prepare 报告 8001/8002），准备好后把升级包逐块写给锁
 */
class UpgradeWorker implements Runnable {
	private final KeyUpgradeActivity activity;

	UpgradeWorker(KeyUpgradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.prepare();
		if (activity.result != null && activity.result.getMd5() != null) {
			activity.upgrader.upgrade(activity, activity.result);
		}
	}
}
