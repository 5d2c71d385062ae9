/*
 * Receiver for assembled packets, raw hex, leftover frames and WeChat data; subclasses override
 * only the events they need.
 */
package com.calrovia.ble.parser;

import com.calrovia.ble.packet.DeviceDataPackage;

import java.util.Collection;

/** 组包结果：各方法默认什么也不做 */
public abstract class ProtocolCallback {
	public void onLoginRequestPackage(String address, DeviceDataPackage dataPackage) {
	}

	public void onMeasureDataPackage(String address, DeviceDataPackage dataPackage) {
	}

	public void onRawData(String address, String hex) {
	}

	public void onIncompleteFrames(String address, Collection frames) {
	}

	public void onReceiverWechatData(String hex) {
	}
}
