/*
 * Helpers for the BLE layer: the time zone offset and fixed values sent to the device, short UUID
 * text for logs, and the queue of characteristics whose notifications or indications are to be
 * enabled. buildCharacteristicQueue filters the discovered services by GattServiceType.
 * formatServices and formatConnectionState build log text through formatUuid and describeObject.
 */
package com.calrovia.ble.util;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.GattServiceType;
import com.calrovia.ble.core.PacketUuids;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.TimeZone;
import java.util.UUID;

public final class CommonUtils2 {
	private CommonUtils2() {
	}

	/** 本地时区与 UTC 的差（毫秒） */
	public static long getTimeZoneOffset() {
		// Uses the offset at the current instant, so any daylight saving time in force now is
		// included.
		return TimeZone.getDefault().getOffset(System.currentTimeMillis());
	}

	/** 设备显示的默认里程（公里） */
	public static int getMileage() {
		return 80;
	}

	/** 微信计步器数据命令后的保留字节 */
	public static String getHeaderSuffix() {
		return "00";
	}

	public static boolean isEmpty(List list) {
		return list == null || list.isEmpty();
	}

	/** 0000XXXX-0000-1000-8000-00805f9b34fb 写作 XXXX */
	public static String formatUuid(UUID uuid) {
		if (uuid == null) {
			return "null";
		}
		String text = uuid.toString();
		// Only UUIDs on the Bluetooth base UUID are shortened. UUID.toString is lowercase, so
		// 0000abcd-0000-1000-8000-00805f9b34fb gives "ABCD".
		if (text.endsWith("-0000-1000-8000-00805f9b34fb") && text.startsWith("0000")) {
			return text.substring(4, 8).toUpperCase();
		}
		return text;
	}

	/**
	 * 要打开指示的特征：CALL_SERVICE 只开推送服务的，其余（ALL / USER_DEFINED）开设备服务里所有可指示或可通知的特征。
	 */
	public static Queue buildCharacteristicQueue(List<BluetoothGattService> services, GattServiceType type) {
		// A FIFO queue, in service order and then characteristic order. Null services give an
		// empty queue.
		Queue queue = new LinkedList();
		if (services == null) {
			return queue;
		}
		for (BluetoothGattService service : services) {
			// Only CALL_SERVICE filters by service; every other type keeps all services.
			if (type == GattServiceType.CALL_SERVICE && !PacketUuids.PUSH_SERVICE.equals(service.getUuid())) {
				continue;
			}
			for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
				int properties = characteristic.getProperties();
				// A characteristic is taken when it can indicate, notify, or both.
				if ((properties & (BluetoothGattCharacteristic.PROPERTY_INDICATE | BluetoothGattCharacteristic.PROPERTY_NOTIFY)) != 0) {
					queue.add(characteristic);
				}
			}
		}
		return queue;
	}

	public static String describeObject(Object obj) {
		// Class simple name plus the identity hash in hex, so two objects of the same class can be
		// told apart in logs.
		return obj == null ? "null" : obj.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(obj));
	}

	public static String formatConnectionState(BluetoothGatt gatt, int status, int newState, String address) {
		return "connection state change{status=" + status + ", newState=" + newState + ", gatt=" + describeObject(gatt) + "} from[" + address + "]";
	}

	public static String formatStatus(CharacteristicStatus status) {
		return String.valueOf(status);
	}

	public static String formatServices(List<BluetoothGattService> services) {
		StringBuilder text = new StringBuilder();
		if (services != null) {
			for (BluetoothGattService service : services) {
				if (text.length() > 0) {
					text.append(',');
				}
				text.append(formatUuid(service.getUuid()));
			}
		}
		return text.toString();
	}
}
