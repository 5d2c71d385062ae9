/*
 * Receives assembled packets for DeviceSyncWorker and routes them by kind; any package that fails
 * verification is logged and dropped. A login package stores itself and its protocol code and sets
 * authReceived. If the writes are complete and the worker sits in the indicate step, it advances
 * and runs the auth response step. A measure package with the push serial and a PUSH_ profile
 * settles that push. Any other package goes to handleReceivedPacket and is then posted to the
 * handler with arg1 1.
 */
package com.calrovia.ble.connection.worker;

import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.core.log.Logger;
import com.calrovia.ble.packet.DeviceDataPackage;
import com.calrovia.ble.parser.PedometerParser;
import com.calrovia.ble.parser.ProtocolCallback;
import com.calrovia.ble.sync.stack.CommandType;

import java.util.Collection;

/**
 * 同步工作者的组包回调：登录包记下后在指示打开后应答；设备对推送（序号 8000）的应答完成推送；其余测量数据先确认再交给上层。
 */
class SyncPacketCallback extends ProtocolCallback {
	private final DeviceSyncWorker worker;

	SyncPacketCallback(DeviceSyncWorker worker) {
		this.worker = worker;
	}

	@Override
	public void onLoginRequestPackage(String address, DeviceDataPackage dataPackage) {
		if (!dataPackage.isVerified()) {
			Logger.log(worker, "login package crc error >> " + dataPackage, 1);
			return;
		}
		worker.lastDataPackage = dataPackage;
		worker.protocolCode = dataPackage.getCommandVersion();
		worker.authReceived = true;
		// If either condition fails, only the stored fields and the flag remain for a later check.
		if (worker.writeCompleted && worker.currentStep == CommandType.SET_INDICATE_FOR_CHARACTERISTICS) {
			worker.currentStep = worker.nextStep();
			if (worker.currentStep == CommandType.WRITE_AUTH_RESPONSE) {
				worker.handleProtocolStep(worker.currentStep);
			}
		}
	}

	@Override
	public void onMeasureDataPackage(String address, DeviceDataPackage dataPackage) {
		if (!dataPackage.isVerified()) {
			Logger.log(worker, "data package crc error >> " + dataPackage, 1);
			return;
		}
		PacketProfile profile = PedometerParser.parseProfile(dataPackage.getPacketCommand());
		if (DeviceSyncWorker.PUSH_SERIAL.equalsIgnoreCase(dataPackage.getPacketSerialNumber()) && profile.name().startsWith("PUSH_")) {
			// 设备对推送的应答：cmd 01 为成功
			String content = dataPackage.getData();
			// Judged by the data's last two hex digits, ignoring case: data ending in "01"
			// completes the push, and anything else fails it with code 9.
			boolean success = content.toUpperCase().endsWith("01");
			if (success) {
				worker.getPushManager().onPushCompleted(address, profile);
			} else {
				worker.getPushManager().onPushFailed(address, profile, 9);
			}
			return;
		}
		worker.handleReceivedPacket(dataPackage);
		worker.handler.sendMessage(worker.handler.obtainMessage(0, 1, 0, dataPackage));
	}

	@Override
	public void onIncompleteFrames(String address, Collection frames) {
		// Frames are only counted in the log and never reassembled.
		Logger.log(worker, "incomplete frames dropped: " + (frames == null ? 0 : frames.size()), 1);
	}
}
