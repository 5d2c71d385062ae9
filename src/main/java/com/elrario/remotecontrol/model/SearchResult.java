/*
 * Holds one scanned Bluetooth device with the name and signal strength passed in; the address is
 * read from the device once, when the object is built.
 */
package com.elrario.remotecontrol.model;

import android.bluetooth.BluetoothDevice;

/**
 * 搜索到的一个蓝牙设备：设备、名称、地址和信号强度
 */
public class SearchResult {

	private BluetoothDevice device;
	private String name;
	private String address;
	private int rssi;

	public SearchResult(BluetoothDevice device, String name, int rssi) {
		this.device = device;
		this.name = name;
		// The device must not be null, because its address is read here.
		this.address = device.getAddress();
		this.rssi = rssi;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public int getRssi() {
		return rssi;
	}
}
