/*
 * Logs every upgrade state change for the worker. A negative state resets the worker's
 * upgradeStatus to UNKNOWN, and other states change nothing else.
 */
package com.calrovia.ble.connection.worker;

import com.calrovia.ble.UpgradeListener;
import com.calrovia.ble.core.log.Logger;

/** 同步工作者的升级监听：升级结束后回到同步 */
class SyncUpgradeListener implements UpgradeListener {
	private final DeviceSyncWorker worker;

	SyncUpgradeListener(DeviceSyncWorker worker) {
		this.worker = worker;
	}

	@Override
	public void onUpgradeStateChanged(String mac, int state, int code) {
		Logger.log(worker, "upgrade state=" + state + "; code=" + code + " from[" + mac + "]", 1);
		if (state < 0) {
			worker.upgradeStatus = com.calrovia.ble.bean.constant.DeviceUpgradeStatus.UNKNOWN;
		}
	}
}
