package com.calrovia.ble.parser;

import java.util.UUID;

/** 设备数据帧的组包与拆包 */
public abstract class ProtocolHandler {
	/** 设备经 uuid 特征送来的一帧；cmdVersion 为协议前缀（如 AA01） */
	public abstract void onPacketReceived(UUID uuid, byte[] value, String cmdVersion);

	/** 把 serial 号、payload（前加 custom 协议前缀）编成发给设备的各帧，首尾相接 */
	public abstract byte[] encodeFrames(String serial, byte[] payload, String custom);
}
