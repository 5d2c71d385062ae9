/*
 * Mutable description of one device. The manager keys its lists, workers and callbacks by the MAC,
 * and toString prints every field except broadcastID.
 */
package com.calrovia.ble.bean;

/**
 * 设备信息：扫描或绑定时得到，SDK 按 protocolType（ProtocolType 的名字）选同步流程。
 */
public class LsDeviceInfo {
	/**
	 * addMeasureDevice compares this ignoring case, and WorkerManager upper-cases it as a key.
	 */
	private String macAddress;
	private String deviceName;
	private String protocolType;
	/**
	 * deviceType, broadcastID and firmwareVersion have getters but no setters in this class.
	 */
	private String deviceType;
	private String broadcastID;
	private String firmwareVersion;

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getProtocolType() {
		return protocolType;
	}

	public void setProtocolType(String protocolType) {
		this.protocolType = protocolType;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getBroadcastID() {
		return broadcastID;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	@Override
	public String toString() {
		return "LsDeviceInfo [macAddress=" + macAddress + ", deviceName=" + deviceName + ", protocolType=" + protocolType
				+ ", deviceType=" + deviceType + ", firmwareVersion=" + firmwareVersion + "]";
	}
}
