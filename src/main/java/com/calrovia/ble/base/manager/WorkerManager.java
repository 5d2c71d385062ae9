/*
 * Process-wide registry from device MAC to its worker. Every key is upper-cased, so "aa:bb" and
 * "AA:BB" reach the same worker. All access is synchronized on the singleton, so lookups and
 * changes from different threads do not interleave.
 */
package com.calrovia.ble.base.manager;

import com.calrovia.ble.connection.worker.BaseDeviceWorker;

import java.util.HashMap;
import java.util.Map;

/** 按 MAC 找设备的工作者 */
public final class WorkerManager {
	private static WorkerManager instance;
	private final Map<String, BaseDeviceWorker> workers = new HashMap<String, BaseDeviceWorker>();

	public static synchronized WorkerManager getInstance() {
		if (instance == null) {
			instance = new WorkerManager();
		}
		return instance;
	}

	public synchronized BaseDeviceWorker getWorker(String mac) {
		// A null MAC returns null, while put and remove call toUpperCase and need a non-null MAC.
		return mac == null ? null : workers.get(mac.toUpperCase());
	}

	public synchronized void putWorker(String mac, BaseDeviceWorker worker) {
		workers.put(mac.toUpperCase(), worker);
	}

	public synchronized BaseDeviceWorker removeWorker(String mac) {
		return workers.remove(mac.toUpperCase());
	}
}
