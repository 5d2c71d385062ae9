/*
 * Adapts connection events to DeviceSyncWorker by forwarding each one to the matching worker
 * method, with two additions. When all indications are on, it marks push as available if the
 * discovered services contain the push characteristic. When the login response write finishes
 * during the WRITE_AUTH_RESPONSE step, it advances to the next step. Only after that does it
 * report CONNECTED_SUCCESS.
 */
package com.calrovia.ble.connection.worker;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.core.PacketUuids;
import com.calrovia.ble.util.CommonUtils2;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.packet.PacketType;
import com.calrovia.ble.sync.stack.CommandType;

import java.util.UUID;

/** 同步工作者的连接回调 */
class SyncConnectCallback implements ConnectCallback {
	private final DeviceSyncWorker worker;

	SyncConnectCallback(DeviceSyncWorker worker) {
		this.worker = worker;
	}

	@Override
	public void onConnectStateChanged(DeviceConnectState state) {
		worker.handleConnectState(state);
	}

	@Override
	public void disconnected(DisconnectStatus status) {
		worker.resetSyncState(status);
	}

	@Override
	public void onNextStep(CommandType step) {
		worker.handleProtocolStep(step);
	}

	@Override
	public void onCharacteristicEnabled(CharacteristicStatus status, UUID service, UUID characteristic) {
		worker.handleCharacteristicEnabled(status, service, characteristic);
	}

	@Override
	public void onCharacteristicNotify(CharacteristicStatus status, UUID service, UUID characteristic) {
		// 指示全部打开后，设备有推送特征（来电 / 消息提醒）就可以推送了
		if (status == CharacteristicStatus.ENABLE_CHARACTERISTIC && worker.syncStackBuilder.findCharacteristic(CommonUtils2.formatUuid(PacketUuids.PUSH_CHARACTERISTIC)) != null) {
			worker.characteristicEnabled = true;
		}
		worker.handleCharacteristicNotify(status, service, characteristic);
	}

	@Override
	public void onCharacteristicChanged(UUID service, UUID characteristic, byte[] data) {
		// Incoming data is dropped while the worker has no packet builder.
		if (worker.packetBuilder != null) {
			worker.packetBuilder.onPacketReceived(characteristic, data, DeviceSyncWorker.PROTOCOL_CODE);
		}
	}

	/** 登录应答写完：进入等数据，连接算成功 */
	@Override
	public void onPacketWritten(PacketType type) {
		// Both conditions must hold: other writes, or an auth write outside that step, leave the
		// flow unchanged.
		if (type == PacketType.RESPONSE_A5_AUTH && worker.currentStep == CommandType.WRITE_AUTH_RESPONSE) {
			worker.handleProtocolStep(worker.nextStep());
			worker.handleConnectState(DeviceConnectState.CONNECTED_SUCCESS);
		}
	}
}
