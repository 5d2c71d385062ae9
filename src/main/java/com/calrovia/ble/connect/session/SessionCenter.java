package com.calrovia.ble.connect.session;

import java.util.HashMap;
import java.util.Map;

/** 记下各设备服务就绪的时间 */
public final class SessionCenter {
	private static SessionCenter instance;
	private final Map<String, Long> readyTimes = new HashMap<String, Long>();

	public static synchronized SessionCenter getInstance() {
		if (instance == null) {
			instance = new SessionCenter();
		}
		return instance;
	}

	public synchronized void onServicesReady(String id) {
		readyTimes.put(id, System.currentTimeMillis());
	}

	public synchronized Long getReadyTime(String id) {
		return readyTimes.get(id);
	}
}
