/*
 * Holds the services found during discovery and searches their characteristics by the short UUID
 * form that CommonUtils2.formatUuid produces. The constructor copies the given list, or starts
 * empty on null. As a result, isValid stays false unless discovery returned at least one service.
 */
package com.calrovia.ble.connect.gatt.base;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.calrovia.ble.util.CommonUtils2;

import java.util.ArrayList;
import java.util.List;

/** 发现到的服务 */
public class GattServiceList {
	private final List<BluetoothGattService> services;

	public GattServiceList(List<BluetoothGattService> services) {
		this.services = services == null ? new ArrayList<BluetoothGattService>() : new ArrayList<BluetoothGattService>(services);
	}

	public boolean isValid() {
		return !services.isEmpty();
	}

	public List<BluetoothGattService> getServices() {
		return services;
	}

	/** 各特征的短 UUID（如 FCC8） */
	public List<String> getCharacteristics() {
		List<String> list = new ArrayList<String>();
		for (BluetoothGattService service : services) {
			for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
				list.add(CommonUtils2.formatUuid(characteristic.getUuid()));
			}
		}
		return list;
	}

	/**
	 * Scans services in list order and returns the first case-insensitive match, or null when
	 * nothing matches.
	 */
	public BluetoothGattCharacteristic findCharacteristic(String shortUuid) {
		for (BluetoothGattService service : services) {
			for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
				if (CommonUtils2.formatUuid(characteristic.getUuid()).equalsIgnoreCase(shortUuid)) {
					return characteristic;
				}
			}
		}
		return null;
	}
}
