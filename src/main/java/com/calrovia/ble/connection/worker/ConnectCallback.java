/*
 * Events a GATT connection hands to one device worker: state changes and disconnects, advancing to
 * the next sync step, enabled characteristics, incoming data and finished writes. BaseDeviceWorker
 * raises them from connection setup and its Listener methods.
 */
package com.calrovia.ble.connection.worker;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.packet.PacketType;
import com.calrovia.ble.sync.stack.CommandType;

import java.util.UUID;

/** 连接层向设备工作者报告的事件 */
public interface ConnectCallback {
	void onConnectStateChanged(DeviceConnectState state);

	void disconnected(DisconnectStatus status);

	void onNextStep(CommandType step);

	/** 心率等单个特征打开了 */
	void onCharacteristicEnabled(CharacteristicStatus status, UUID service, UUID characteristic);

	/** 同步要的指示都已打开 */
	void onCharacteristicNotify(CharacteristicStatus status, UUID service, UUID characteristic);

	void onCharacteristicChanged(UUID service, UUID characteristic, byte[] data);

	/** 一个数据包写完 */
	void onPacketWritten(PacketType type);
}
