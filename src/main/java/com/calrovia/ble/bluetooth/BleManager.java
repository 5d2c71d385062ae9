/*
 * Wraps the default Bluetooth adapter as a lazily created singleton. It reports whether an adapter
 * exists and is switched on, and turns a MAC string into a BluetoothDevice. Each device it hands
 * out is remembered in a map keyed by that string. The map is guarded by its own lock, so lookups,
 * inserts and removals can come from any thread.
 */
package com.calrovia.ble.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.HashMap;
import java.util.Map;

/** 手机蓝牙：是否支持 BLE、是否打开，按地址取设备（连过的留在缓存里） */
public final class BleManager {
	private static BleManager instance;
	private final Map<String, BluetoothDevice> cache = new HashMap<String, BluetoothDevice>();

	public static synchronized BleManager getInstance() {
		if (instance == null) {
			instance = new BleManager();
		}
		return instance;
	}

	public boolean isBleSupported() {
		return BluetoothAdapter.getDefaultAdapter() != null;
	}

	public boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	public BluetoothDevice findDevice(String mac) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Null or malformed addresses return null before getRemoteDevice, which throws on an
		// invalid address.
		if (adapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
			return null;
		}
		BluetoothDevice device = adapter.getRemoteDevice(mac);
		synchronized (cache) {
			cache.put(mac, device);
		}
		return device;
	}

	/**
	 * Returns null for any address never passed through findDevice or already cleared.
	 */
	public BluetoothDevice findCachedDevice(String mac) {
		synchronized (cache) {
			return cache.get(mac);
		}
	}

	public void clearDeviceCache(BluetoothDevice device) {
		if (device == null) {
			return;
		}
		synchronized (cache) {
			cache.remove(device.getAddress());
		}
	}
}
