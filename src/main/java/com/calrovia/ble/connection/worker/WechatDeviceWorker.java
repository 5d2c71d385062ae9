/*
 * Runs a Bluetooth LE session with a device that uses a WeChat-style framed protocol. It connects,
 * enables notifications, answers the device's auth (10001) and init (10003) requests, then parses
 * and acknowledges measure data (10002). Connection events arrive through connectionListener into
 * handleNextStep, and parsed packets arrive through gattCallback into handleWechatPacket. Both
 * paths share currentCommand, connectStatus and the indicateEnabled, dataConfirmed and
 * profileReceived flags, and advance the flow with nextCommand or executeNextCommand. Every
 * response is written by sendPackets. connectDevice only proceeds while connectStatus is FREE, and
 * it installs a fresh PedometerParser each time.
 */
package com.calrovia.ble.connection.worker;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerSettings;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.bluetooth.BleManager;
import com.calrovia.ble.bluetooth.gatt.operation.GattOperation;
import com.calrovia.ble.common.ConnectListener;
import com.calrovia.ble.common.ConnectStatus;
import com.calrovia.ble.common.data.PacketSender;
import com.calrovia.ble.common.data.request.PacketRequest;
import com.calrovia.ble.common.log.LogCenter;
import com.calrovia.ble.common.log.Logger;
import com.calrovia.ble.common.log.level.LogLevel;
import com.calrovia.ble.common.reconnect.ReconnectManager;
import com.calrovia.ble.core.PacketUuids;
import com.calrovia.ble.core.connection.BaseConnection;
import com.calrovia.ble.core.connection.ConnectCallback;
import com.calrovia.ble.packet.PacketType;
import com.calrovia.ble.parser.PedometerParser;
import com.calrovia.ble.parser.ProtocolCallback;
import com.calrovia.ble.protocol.packet.PacketBuilder;
import com.calrovia.ble.sync.stack.CommandType;
import com.calrovia.ble.sync.stack.SyncStackBuilder;
import com.calrovia.ble.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * Connection worker for devices that talk the WeChat protocol.
 */
@SuppressLint({ "DefaultLocale", "InlinedApi" })
public class WechatDeviceWorker extends BaseConnection {

	// Resets the reconnect counter and pending packet state, and asks PacketSender to clear
	// whatever it holds under this broadcast id, so each new worker starts with no queued data.
	public WechatDeviceWorker(String broadcastId, LsDeviceInfo broadcastDevice, Context context) {
		super(broadcastId);
		super.init(broadcastId, broadcastDevice, context);
		reconnectCount = 0;
		pendingPacket = null;
		pendingResponse = null;
		PacketSender.getInstance().clearDeviceData(broadcastId);
	}

	/**
	 * GATT connect callback
	 */
	private ConnectCallback connectionListener = new ConnectCallback() {

		// Routes base-connection state changes through notifyConnectState, which also raises
		// UNAVAILABLE to the caller on failure or disconnect.
		@Override
		public void onConnectStateChanged(DeviceConnectState state) {
			notifyConnectState(state);
		}

		@Override
		public void disconnected(DisconnectStatus status) {
			disconnectWith(status);
		}

		@Override
		public void onNextStep(CommandType command) {
			handleNextStep(command);
		}
	};

	/**
	 * parser callback
	 */
	private ProtocolCallback gattCallback = new ProtocolCallback() {

		// The parser calls this with each received WeChat packet as a hex string.
		@Override
		public void onReceiverWechatData(String sPacketData) {
			handleWechatPacket(sPacketData);
		}
	};

	// Replaced on every connectDevice call and bound to that call's address and to gattCallback.
	PedometerParser connection;

	// Set to true once an init response has been built and sent.
	boolean profileReceived;

	// Set to true after an auth response is sent, and cleared each time notifications are
	// re-enabled.
	boolean dataConfirmed;

	ProtocolType protocolType;

	// A null step is ignored. Steps that are not listed end the session with CANCEL.
	private void handleNextStep(CommandType step) {
		if (step != null) {
			switch (step) {
			case READ_DEVICE_INFO:
				// Skips the device-info read by dispatching the following queued command straight
				// away.
				handleNextStep(nextCommand());
				break;
			case SET_INDICATE_FOR_CHARACTERISTICS:
				pendingCharacteristic = null;
				dataConfirmed = false;
				indicateEnabled = false;
				// The flags are cleared first because the auth branch of handleWechatPacket only
				// advances the flow once indicateEnabled is true again.
				enableNotifications(null, gattProfile.createUpgradeQueue());
				break;
			case WRITE_AUTH_RESPONSE_FOR_WECHAT:
				executeNextCommand();
				break;
			case WRITE_INIT_RESPONSE_FOR_WECHAT:
				executeNextCommand();
				break;
			case WAITING_TO_RECEIVE_DATA:
				Logger.print(this, "waiting to receive the measure data ...", 2);
				break;
			default:
				Logger.print(this, "Error,failed to handle next working flow..." + getStateInfo(), 3);
				disconnectWith(DisconnectStatus.CANCEL);
				break;
			}
		}
	}

	// Updates the stored state first. On CONNECTED_FAILED or DISCONNECTED it always reports
	// UNAVAILABLE, but during SYNCING at the CONNECT_DEVICE or SET_INDICATE step it returns early,
	// so the caller's connect-state callback is not fired for that drop.
	private void notifyConnectState(DeviceConnectState state) {
		updateConnectState(state);
		if (DeviceConnectState.CONNECTED_FAILED == state || DeviceConnectState.DISCONNECTED == state) {// handle
																										// unavailable
																										// state
			if (getCallback() != null) {
				getCallback().onServiceStateChanged(macAddress, CallerServiceState.UNAVAILABLE);
			}
			if (connectStatus == ConnectStatus.SYNCING) {
				if (currentCommand == CommandType.SET_INDICATE_FOR_CHARACTERISTICS
						|| currentCommand == CommandType.CONNECT_DEVICE) {
					return;
				}
			}
		}
		// Only these three states reach the caller's onConnectStateChanged. Any other state is
		// just stored.
		if (DeviceConnectState.CONNECTED_SUCCESS == state || DeviceConnectState.DISCONNECTED == state
				|| DeviceConnectState.CONNECTED_FAILED == state) {
			if (getCallback() != null) {
				getCallback().onConnectStateChanged(getDeviceId(), (DeviceConnectState) state, this);
			}
		}
	}

	@Override
	public void disconnect() {
		ReconnectManager.getInstance().removeDevice(macAddress);
		super.closeGatt();
		resetState();
		super.cancelTimeout();
		disconnectWith(DisconnectStatus.REQUEST);
	}

	@SuppressLint("NewApi")
	private void disconnectWith(DisconnectStatus disconnection) {
		super.closeGatt();
		// Only statuses other than REQUEST go on to handleDisconnect.
		if (DisconnectStatus.REQUEST != disconnection) {// disconnect with caller
			handleDisconnect(disconnection);
		}
	}

	/**
	 * Handles one WeChat protocol packet given as a hex string.
	 * 
	 * @param sValue
	 */
	private void handleWechatPacket(String sValue) {
		if (sValue == null) {
			return;
		}
		// Spaces are removed so that the offsets below count hex digits only: 4 to 7 hold the
		// length, 8 to 11 the command, and 12 to 15 the serial. The local names sIndex and sLength
		// hold the length and the serial respectively.
		sValue = sValue.replace(" ", "");
		if (sValue.length() < 16) {
			Logger.print(this, "Error,invalid wechat packet..." + sValue, 3);
			return;
		}
		// packet length
		String sIndex = sValue.substring(4, 8);
		// command index
		String sCommandTypeIndex = sValue.substring(8, 12);
		int packetType;
		int packetLength;
		try {
			// Four hex digits give 0 to 65535. For example, "2711" parses to 10001, which is the
			// auth request case.
			packetType = Integer.valueOf(sCommandTypeIndex, 16);
			packetLength = Integer.valueOf(sIndex, 16);
		} catch (NumberFormatException e) {
			Logger.print(this, "Error,invalid wechat packet..." + sValue, 3);
			return;
		}
		Log.i("WeightScaleWorker", "type=" + packetType);
		// serial number
		String sLength = sValue.substring(12, 16);
		// payload without the 8 byte header
		int nNeedLength = 16 + (packetLength - 8) * 2;
		// The length includes the 8-byte header. With a length of 0x0010 (16), nNeedLength is 16 +
		// (16 - 8) * 2 = 32, so the payload is characters 16 to 31. A length below 8 is rejected,
		// and characters past nNeedLength are ignored.
		if (packetLength < 8 || nNeedLength > sValue.length()) {
			Logger.print(this, "Error,invalid wechat packet length..." + sValue, 3);
			return;
		}
		String sPacketData = sValue.substring(16, nNeedLength);
		List<String> sendQueues = new ArrayList<String>();
		List<String> response = null;
		switch (packetType) {
		// Replies using the packet's serial. The flow only moves on if notifications are already
		// enabled and the step is still SET_INDICATE. currentCommand is then advanced even when
		// the next command is not the auth step, but only the auth step is executed. A null or
		// empty response cancels the session.
		case 10001: // auth request
			response = PacketBuilder.buildAuthResponse(sLength);
			if (response != null && response.size() > 0) {
				sendQueues.addAll(response);
				sendPackets(sendQueues, PacketType.RESPONSE_WECHAT_DATA_CONFIRM);
				dataConfirmed = true;
				if (indicateEnabled) {
					if (currentCommand == CommandType.SET_INDICATE_FOR_CHARACTERISTICS) {
						currentCommand = nextCommand();
						if (currentCommand == CommandType.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
							// auth response
							handleNextStep(currentCommand);
						}
					}
				}
			} else {
				disconnectWith(DisconnectStatus.CANCEL);
			}
			break;
		case 10003: // init request
			// Connected success is reported before the response is built, so a failed build still
			// reports success before the session is cancelled.
			b_connectedSuccess();
			response = PacketBuilder.buildInitResponse(sLength);
			if (response != null && response.size() > 0) {
				profileReceived = true;
				sendQueues.addAll(response);
				sendPackets(sendQueues, PacketType.RESPONSE_WECHAT_DATA_CONFIRM);
				if (currentCommand == CommandType.WRITE_INIT_RESPONSE_FOR_WECHAT) {
					handleNextStep(currentCommand);
				}
			} else {
				disconnectWith(DisconnectStatus.CANCEL);
			}
			break;
		case 10002: // measure data
			// When the flow is still at the init step, it is advanced once. Data is only accepted
			// in WAITING_TO_RECEIVE_DATA. In any other step the packet cancels the session.
			if (currentCommand == CommandType.WRITE_INIT_RESPONSE_FOR_WECHAT) {
				currentCommand = nextCommand();
			}
			if (currentCommand == CommandType.WAITING_TO_RECEIVE_DATA) {
				parseWechatData(sPacketData, sLength);
				executeNextCommand();
			} else {
				// error
				disconnectWith(DisconnectStatus.CANCEL);
			}
			break;
		// Packet types other than these three are dropped without a reply.
		default:
			break;
		}
	}

	private void b_connectedSuccess() {
		notifyConnectState(DeviceConnectState.CONNECTED_SUCCESS);
	}

	@Override
	public void setConnectListener(ConnectListener connectListener) {
		this.connectListener = connectListener;
	}

	@Override
	public void setPacketRequest(PacketRequest request) {
	}

	@Override
	public String getDeviceAddress() {
		return macAddress;
	}

	@Override
	protected void reconnect() {
		if (!BleManager.getInstance().isBluetoothEnabled()) {
			String sMessage = "failed to reconnect device,bluetooth status error..";
			printLog(createErrorLog(macAddress, sMessage, LogLevel.Reconnect_Message, null, false));
			return;
		}
		if (canReconnect(3, 2)) {
			startCountDown();
			reconnectCount++;
			String message_reconnect = "reconnect syncing device=" + deviceInfo.getBroadcastID() + " ; count="
					+ reconnectCount;
			Logger.print(this, message_reconnect, 1);
			LogCenter.getInstance().addLog(macAddress, LogLevel.Reconnect_Message, true,
					message_reconnect, null);// write the log information
			Queue newReconnectQueue = SyncStackBuilder.createSyncQueue(deviceInfo);
			connectDevice(macAddress, newReconnectQueue, ConnectStatus.SYNCING);
		} else {
			String message = "resume scan device[" + macAddress + "] ;lastCacheTime:" + getLastCacheTime();
			printLog(createInfoLog(macAddress, message, LogLevel.Cancel_Reconnect, null, true));
			disconnectWith(DisconnectStatus.REQUEST);
			resetState();
			getCallback().onResumeScan(deviceInfo, this);
		}
	}

	@Override
	protected void cancelConnect() {
		if (DeviceConnectState.CONNECTED_SUCCESS == connectState) {
			String message = "no permission to cancel device connection,state=" + connectState;
			printLog(createWarningLog(macAddress, message, LogLevel.Warning_Message, null, true));
			return;
		}
		if (!BleManager.getInstance().isBluetoothEnabled()) {
			String sMessage = "unhandle connection request,bluetooth status error..";
			printLog(createErrorLog(macAddress, sMessage, LogLevel.Reconnect_Message, null, false));
			return;
		}
		resetWorkflow();
		stopScan();
		connectStatus = ConnectStatus.FREE;
		handler.postDelayed(scanTimeoutTask, 5000L);
	}

	@Override
	public void connectDevice(final String sBroadcastId, Queue actions, ConnectStatus callerState) {
		if (ConnectStatus.FREE != connectStatus) {
			printLog(createInfoLog(this.deviceInfo.getMacAddress(),
					"failed to send connect device request,status error=" + connectStatus,
					LogLevel.Warning_Message, null, false));
			return;
		}

		if (!BluetoothAdapter.checkBluetoothAddress(sBroadcastId) || actions == null) {
			String errorMsg = "failed to send connect device request with address=" + sBroadcastId;
			printLog(createInfoLog(this.deviceInfo.getMacAddress(), errorMsg, LogLevel.Warning_Message, null, false));
			return;
		}
		this.connection = new PedometerParser(sBroadcastId, gattCallback);
		pendingCharacteristic = null;
		indicateEnabled = false;
		profileReceived = false;
		super.startConnect(sBroadcastId, actions, this.connectionListener, callerState);
	}

	@Override
	public void connectBluetoothDevice(BluetoothDevice device, Queue actions, boolean bRefresh,
			ConnectStatus callerState) {
	}

	@Override
	protected void handleReadOperation(GattOperation gatt) {
	}

	@Override
	protected void handleWriteOperation(GattOperation gatt) {
	}

	@Override
	protected void handleNotifyOperation(GattOperation gatt) {
	}

	@Override
	public DeviceConnectState getConnectState() {
		return connectState;
	}

	@Override
	public DeviceUpgradeStatus getUpgradeStatus() {
		return null;
	}

	@Override
	protected void handleMessage(Message msg) {

	}

	@Override
	public int getReconnectCount() {
		return reconnectCount;
	}

	/**
	 * Writes each packet to the WeChat response characteristic.
	 * 
	 * @param packets
	 */
	protected void sendPackets(List<String> packets, PacketType type) {
		// A null or empty list is a no-op. Packets are written in list order.
		if (packets == null || packets.size() <= 0) {
			return;
		}
		UUID serviceId = PacketUuids.SERVICE_UUID;
		UUID responseId = PacketUuids.RESPONSE_UUID;
		for (int i = 0; i < packets.size(); i++) {
			// Square brackets are stripped, so a string such as "[0A1B]" is written as "0A1B".
			String sData = packets.get(i).toString().replace("[", "");
			sData = sData.replace("]", "");
			sendPacket(sData, serviceId, responseId, 2, PacketProfile.PACKET_RESPONSE_COMMAND, type);
		}
	}

	// Converts the payload hex to bytes and back through PacketBuilder. The first byte, as two hex
	// characters, becomes the command index that selects the profile. If the conversion yields
	// null or an empty string, commandIndex stays empty.
	protected void parseWechatData(String value, String serialNumber) {
		byte[] parseValue = ConvertUtils.hexToBytes(value);
		String commandIndex = "";
		String sMessage = "";
		if (parseValue != null) {
			sMessage = PacketBuilder.bytesToHex(parseValue);
			if (sMessage != null && !sMessage.equals("")) {
				commandIndex = sMessage.substring(0, 2);
			}
		}
		PacketProfile profile = null;
		List<String> response = new ArrayList<String>();
		profile = PacketBuilder.getPacketProfile(commandIndex);
		// For C7, the reply carries the user's settings from PacketSender. Height is multiplied by
		// 100 before building, so 1.75 becomes 175.0. Without settings, the reply carries the
		// command index like other profiles.
		if (PacketProfile.PEDOMETER_DATA_C7 == profile) {
			PedometerSettings settings = PacketSender.getInstance().getUserInfo(this.macAddress);
			if (settings != null) {
				String weight = PacketBuilder.buildUserInfo("C7", settings.getWeight(), settings.getHeight() * 100.0F,
						settings.getAge(), 0);
				response = PacketBuilder.buildDataResponse(serialNumber, true, weight);
				Logger.print(this, "Response for C7 with user info>> " + response, 3);
			} else {
				response = PacketBuilder.buildDataResponse(serialNumber, true, commandIndex);
				Logger.print(this, "Response for C7 without user info>> " + response, 3);
			}
			this.sendPackets(response, PacketType.RESPONSE_WECHAT_DATA_CONFIRM);
			if (this.getCallback() != null)
				this.getCallback().onReceivePacket(deviceInfo, sMessage, profile);
		} else if (PacketBuilder.isSupportedProfile(profile)) {
			response = PacketBuilder.buildDataResponse(serialNumber, true, commandIndex);
			this.sendPackets(response, PacketType.RESPONSE_WECHAT_DATA_CONFIRM);
			if (this.getCallback() != null)
				this.getCallback().onReceivePacket(deviceInfo, sMessage, profile);
		} else {
			Logger.print(this, "Error,failed to parse wechat pedometer data..." + value, 1);
		}

	}
}
