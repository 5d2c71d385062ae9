/*
 * Holds a write target (service and characteristic UUIDs, write mode) together with a command
 * profile, a packet type and hex data. setResponseData keeps the hex string and its character
 * count in length. For non-empty text it also keeps the bytes decoded by ByteUtils.decodeHex. Only
 * the responseData and writeCharacteristic accessors lock on the instance; the other fields are
 * read and written without it.
 */
package com.calrovia.ble.packet;

import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.util.ByteUtils;
import com.calrovia.ble.util.CommonUtils2;

import java.util.UUID;

public class ResponsePacket {

	private PacketProfile cmdCode;
	private UUID serviceUUID;
	private UUID writeCharacteristic;
	private String responseData;
	private byte[] responseBytes;
	private PacketType responseType;
	/**
	 * Count of hex characters, not bytes: "FF00" sets 4 while responseBytes holds 2 bytes.
	 */
	private int length;
	private int writeMode;

	public PacketType getResponseType() {
		return responseType;
	}

	public PacketProfile getCmdCode() {
		return cmdCode;
	}

	public UUID getWriteCharacteristic() {
		synchronized (this) {
			return writeCharacteristic;
		}
	}

	public void setWriteMode(int writeMode) {
		this.writeMode = writeMode;
	}

	public void setResponseType(PacketType responseType) {
		this.responseType = responseType;
	}

	public void setCmdCode(PacketProfile cmdCode) {
		this.cmdCode = cmdCode;
	}

	/**
	 * Null leaves length and responseBytes as they were, and an empty string sets length 0 but
	 * keeps the previous bytes. The fields are updated under the same lock that getResponseData
	 * uses.
	 */
	public void setResponseData(String responseData) {
		synchronized (this) {
			this.responseData = responseData;
			if (responseData != null) {
				this.length = responseData.length();
			}
			if (responseData != null && responseData.length() > 0) {
				this.responseBytes = ByteUtils.decodeHex(responseData.toCharArray());
			}
		}
	}

	public int getWriteMode() {
		return writeMode;
	}

	public void setServiceUUID(UUID serviceUUID) {
		this.serviceUUID = serviceUUID;
	}

	public void setWriteCharacteristic(UUID chracter) {
		synchronized (this) {
			this.writeCharacteristic = chracter;
		}
	}

	public String getResponseData() {
		synchronized (this) {
			return responseData;
		}
	}

	public byte[] getResponseBytes() {
		return responseBytes;
	}

	/**
	 * Both UUIDs are formatted through CommonUtils2.formatUuid, and responseBytes is left out.
	 */
	@Override
	public String toString() {
		return "ResponsePacket [serviceUUID=" + CommonUtils2.formatUuid(serviceUUID) + ", writeCharacter="
				+ CommonUtils2.formatUuid(writeCharacteristic) + ", responseData=" + responseData + ", length=" + length
				+ ", cmdCode=" + cmdCode + ", responseType=" + responseType + ", writeMode=" + writeMode + "]";

	}

}
