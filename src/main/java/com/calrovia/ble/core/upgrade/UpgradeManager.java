/*
 * Singleton that answers every upgrade request at once, on the caller's thread. The file and the
 * address are never examined.
 */
package com.calrovia.ble.core.upgrade;

import com.calrovia.ble.UpgradeListener;

import java.io.File;

/**
 * 固件升级。应用不提供升级（没有升级文件与升级流程），收到的请求都以失败（码 8，不支持）回给监听器。
 */
public final class UpgradeManager {
	private static UpgradeManager instance;

	public static synchronized UpgradeManager getInstance() {
		if (instance == null) {
			instance = new UpgradeManager();
		}
		return instance;
	}

	public void notifyUpgrade(String mac, File file, UpgradeListener listener) {
		if (listener != null) {
			// The listener is called before notifyUpgrade returns, with state -1; no later
			// callback follows.
			listener.onUpgradeStateChanged(mac, -1, 8);
		}
	}
}
