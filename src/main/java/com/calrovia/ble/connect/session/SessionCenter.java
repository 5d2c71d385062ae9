/*
 * Lazily created singleton whose onServicesReady hook accepts a device id and does nothing with
 * it.
 */
package com.calrovia.ble.connect.session;

/** 设备服务就绪的通知（SDK 在这里不需要再做什么） */
public final class SessionCenter {
	private static SessionCenter instance;

	public static synchronized SessionCenter getInstance() {
		if (instance == null) {
			instance = new SessionCenter();
		}
		return instance;
	}

	public synchronized void onServicesReady(String id) {
	}
}
