/*
 * Carries one received frame or a reassembled packet between the parser and its listener.
 * parsePacket fills serial, length, frame index, frame count, command, version, data and CRC from
 * the raw bytes. dispatchPacket copies these into a new instance and sets verified from a CRC
 * comparison. rawData and dataType are plain storage, set only through their setters.
 */
package com.calrovia.ble.packet;

public class DeviceDataPackage {

	private String commandVersion;
	/**
	 * Hex of the first two header bytes. It is set only on header frames, which is how
	 * assemblePayload picks out the header's totalPacketLength.
	 */
	private String packetSerialNumber; // 数据包序列号
	/**
	 * The header's length byte; it counts command, payload and the 4 CRC bytes.
	 */
	private int totalPacketLength;
	private int frameSerialNumber;
	private int frameLength;
	/**
	 * Uppercase hex with no separators, e.g. "0AFF".
	 */
	private String data;
	private String crc32Value;
	private String packetCommand;
	/**
	 * True only when the stored CRC matches one recomputed over data.
	 */
	private boolean verified;
	/**
	 * Derived as ceil((totalPacketLength - 16) / 19.0) + 1.
	 */
	private int frameCount;
	private int dataType;
	private byte[] rawData;

	public byte[] getRawData() {
		return rawData;
	}

	public String getPacketCommand() {
		return packetCommand;
	}

	public void setTotalPacketLength(int totalPacketLength) {
		this.totalPacketLength = totalPacketLength;
	}

	public void setPacketCommand(String packetCommand) {
		this.packetCommand = packetCommand;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public void setRawData(byte[] rawData) {
		this.rawData = rawData;
	}

	public String getPacketSerialNumber() {
		return packetSerialNumber;
	}

	public void setFrameSerialNumber(int frameSerialNumber) {
		this.frameSerialNumber = frameSerialNumber;
	}

	public void setPacketSerialNumber(String packetSerialNumber) {
		this.packetSerialNumber = packetSerialNumber;
	}

	public int getTotalPacketLength() {
		return totalPacketLength;
	}

	public void setFrameLength(int frameLength) {
		this.frameLength = frameLength;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getFrameSerialNumber() {
		return frameSerialNumber;
	}

	public void setCrc32Value(String crc32Value) {
		this.crc32Value = crc32Value;
	}

	public void setFrameCount(int frameCount) {
		this.frameCount = frameCount;
	}

	public int getFrameLength() {
		return frameLength;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setCommandVersion(String commandVersion) {
		this.commandVersion = commandVersion;
	}

	public String getData() {
		return data;
	}

	public String getCrc32Value() {
		return crc32Value;
	}

	public boolean isVerified() {
		return this.verified;
	}

	public int getFrameCount() {
		return frameCount;
	}

	public String getCommandVersion() {
		return commandVersion;
	}

	public int getDataType() {
		return dataType;
	}

	@Override
	public String toString() {
		// rawData is left out of the text.
		return "DeviceDataPackage [commandVersion=" + commandVersion + ", packetSerialNumber=" + packetSerialNumber
				+ ", totalPacketLength=" + totalPacketLength + ", frameSerialNumber=" + frameSerialNumber + ", frameLength="
				+ frameLength + ", data=" + data + ", crc32Value=" + crc32Value + ", packetCommand=" + packetCommand
				+ ", isVerified=" + verified + ", frameCount=" + frameCount + ", dataType=" + dataType + "]";
	}

}
