/*
 * Holds one queued GATT step in final fields: its kind (enable, write or read), the target service
 * and characteristic, and, for writes, the frame bytes, the write type and the ResponsePacket
 * describing the frame. Workers build these and add them to the connection's queue. Enable and
 * read operations are built with null data, write type 0 and no packet.
 */
package com.calrovia.ble.connect.gatt.base;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.packet.ResponsePacket;

import java.util.UUID;

/** GATT 队列里的一个操作：打开指示、写或读某个特征 */
public class GattOperation {
	private final CharacteristicStatus status;
	private final UUID service;
	private final UUID characteristic;
	private final byte[] data;
	private final int writeType;
	private final ResponsePacket packet;

	public GattOperation(CharacteristicStatus status, UUID service, UUID characteristic, byte[] data, int writeType, ResponsePacket packet) {
		this.status = status;
		this.service = service;
		this.characteristic = characteristic;
		this.data = data;
		this.writeType = writeType;
		this.packet = packet;
	}

	public CharacteristicStatus getStatus() {
		return status;
	}

	public CharacteristicStatus getCharacteristicStatus() {
		return status;
	}

	public UUID getService() {
		return service;
	}

	public UUID getCharacteristic() {
		return characteristic;
	}

	public byte[] getData() {
		return data;
	}

	public int getWriteType() {
		return writeType;
	}

	public ResponsePacket getPacket() {
		return packet;
	}
}
