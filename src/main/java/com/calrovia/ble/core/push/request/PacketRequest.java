/*
 * Mutable holder for one push. It carries the target address, the packet profile that PacketSender
 * uses to match the device's answer, raw data, and an optional call message and packet list.
 */
package com.calrovia.ble.core.push.request;

import com.calrovia.ble.bean.CallMessage;
import com.calrovia.ble.bean.constant.PacketProfile;

import java.util.List;

/** 推送给设备的一个请求 */
public class PacketRequest {
	private byte[] data;
	private String deviceMac;
	private PacketProfile packetProfile;
	private List packetList;
	private CallMessage callMessage;

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public PacketProfile getPacketProfile() {
		return packetProfile;
	}

	/**
	 * Returns the same field as getPacketProfile; PacketSender keys its waiting callbacks on this
	 * value.
	 */
	public PacketProfile getProfile() {
		return packetProfile;
	}

	public void setPacketProfile(PacketProfile packetProfile) {
		this.packetProfile = packetProfile;
	}

	public List getPacketList() {
		return packetList;
	}

	public CallMessage getCallMessage() {
		return callMessage;
	}

	public void setCallMessage(CallMessage callMessage) {
		this.callMessage = callMessage;
	}

	@Override
	public String toString() {
		// deviceMac is read only here; sendPacket routes by its own address argument.
		return "PacketRequest [deviceMac=" + deviceMac + ", profile=" + packetProfile + "]";
	}
}
