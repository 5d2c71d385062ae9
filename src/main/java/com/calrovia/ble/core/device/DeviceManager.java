/*
 * Lazily created singleton holding a set of MAC strings. isCallServiceDevice returns false for
 * null or for any address absent from the set, and the lookup is synchronized.
 */
package com.calrovia.ble.core.device;

import java.util.HashSet;
import java.util.Set;

/** 哪些设备走来电服务（推送服务）连接 */
public final class DeviceManager {
	private static DeviceManager instance;
	private final Set<String> callServiceDevices = new HashSet<String>();

	public static synchronized DeviceManager getInstance() {
		if (instance == null) {
			instance = new DeviceManager();
		}
		return instance;
	}

	public synchronized boolean isCallServiceDevice(String mac) {
		return mac != null && callServiceDevices.contains(mac);
	}
}
