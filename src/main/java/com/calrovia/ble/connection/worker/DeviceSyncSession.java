/*
 * Runs one device's Bluetooth LE sync session on top of the base connection: connect calls check
 * that the session is FREE, build a protocol handler for the address, and hand a task queue to the
 * base class, and handleNextFlow then carries out each step the queue yields. Non-control writes
 * go through the overridden sendPacket, which lets one command out at a time and holds the rest in
 * pendingCommands. Data, voltage and measurement results come back through handleMessage. Connect
 * timeouts and abnormal disconnects set the status back to FREE, wait five seconds and post a
 * reconnect that builds a fresh sync queue. finishDisconnect is the shared teardown that resets
 * the reconnect count and tells the listeners.
 */
package com.calrovia.ble.connection.worker;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.BluetoothState;
import com.calrovia.ble.VoltageCallback;
import com.calrovia.ble.bean.DeviceFeature;
import com.calrovia.ble.bean.DeviceInitInfo;
import com.calrovia.ble.bean.FlagFormatter;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.MeasureResult;
import com.calrovia.ble.bean.constant.BindUserState;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.GattServiceType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.bluetooth.BleManager;
import com.calrovia.ble.bluetooth.gatt.task.GattOperation;
import com.calrovia.ble.core.PacketBuilder;
import com.calrovia.ble.core.PacketRules;
import com.calrovia.ble.core.PacketUuids;
import com.calrovia.ble.core.connection.BaseConnection;
import com.calrovia.ble.core.connection.ConnectCallback;
import com.calrovia.ble.packet.DeviceDataPackage;
import com.calrovia.ble.packet.PacketType;
import com.calrovia.ble.parser.A6ProtocolHandler;
import com.calrovia.ble.parser.PedometerParser;
import com.calrovia.ble.parser.ProtocolCallback;
import com.calrovia.ble.sync.stack.CommandType;
import com.calrovia.ble.sync.stack.SyncStackBuilder;
import com.calrovia.ble.manager.ConnectListener;
import com.calrovia.ble.manager.ConnectStatus;
import com.calrovia.ble.manager.log.LogCenter;
import com.calrovia.ble.manager.log.Logger;
import com.calrovia.ble.manager.log.model.LogLevel;
import com.calrovia.ble.manager.push.PacketSender;
import com.calrovia.ble.manager.push.model.PacketRequest;
import com.calrovia.ble.manager.reconnect.ReconnectManager;
import com.calrovia.ble.utils.ByteUtils;
import com.calrovia.ble.utils.CommonUtils2;
import com.calrovia.ble.utils.DataUtils;
import com.calrovia.ble.utils.PacketParser;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * 数据同步方案
 */
@SuppressLint({"DefaultLocale", "InlinedApi"})
public class DeviceSyncSession extends BaseConnection {

	// Cleared just before each five-second reconnect wait; the reconnect is posted only while it
	// is still false.
	private boolean reconnectAborted;
	// Set once the flow reaches READ_FEATURE_INFO, so on later connections READ_DEVICE_INFO skips
	// reading the device information again.
	private boolean deviceInfoCached = false;
	private ConnectCallback connectCallback = new SessionConnectCallback(this);
	private ProtocolCallback stateCallback = new SessionProtocolCallback(this);
	// Held from a successful readVoltage call until handleMessage delivers a voltage, then cleared
	// so it fires only once.
	private VoltageCallback voltageCallback;

	A6ProtocolHandler packetCodec;
	// Holds QueuedCommand entries for non-control writes; while it is not empty, new writes are
	// only queued and not sent.
	Queue pendingCommands = new LinkedList();
	// Sent back in the WRITE_AUTH_RESPONSE step.
	String sessionKey = "";
	// With notifyEnabled, decides whether RECEIVE_AUTH writes an acknowledgement; cleared when
	// characteristics are enabled again.
	boolean authPending;
	DeviceDataPackage callbackPacket;
	ProtocolType protocolType;
	// Cleared in SET_INDICATE_FOR_CHARACTERISTICS; WRITE_INIT_RESPONSE replies only when it has
	// been filled since.
	DeviceInitInfo initInfo = null;

	private ProtocolType deviceProtocol;
	// Once set, READ_FEATURE_INFO skips the read and moves on.
	DeviceFeature deviceFeature;

	// Posted on the handler elsewhere; cancelResend removes any pending run of it.
	Runnable resendRunnable = new ResendTask(this);

	public DeviceSyncSession(String macAddress, LsDeviceInfo deviceInfo, Context ctx) {
		super(macAddress);
		super.init(macAddress, deviceInfo, ctx);

		// Resets the counters and request and response state after the base init, so a new session
		// starts at zero reconnects.
		this.reconnectCount = 0;
		this.callServiceFlag = false;
		this.lastRequest = null;
		this.lastResponse = null;
	}

	@Override
	public void release() {
		// Cancels any planned reconnect first, so a reconnect cannot open the link again while it
		// is being torn down.
		ReconnectManager.getInstance().cancelReconnect(deviceMac);
		super.clearTimeout();
		cancelResend();
		closeGatt();
		super.resetState();
		// REQUEST status keeps finishDisconnect from calling notifyDisconnect, because the caller
		// asked for this release.
		finishDisconnect(DisconnectStatus.REQUEST);
	}

	@Override
	public DeviceUpgradeStatus getUpgradeStatus() {
		return null;
	}

	@Override
	public String getDeviceId() {
		return deviceMac;
	}

	@Override
	public void connectDevice(BluetoothDevice device, Queue taskQueue, boolean callService,
			ConnectStatus connectSource) {
		// Only a FREE session may start connecting; the timeout and disconnect paths set FREE
		// before they queue a reconnect.
		if (ConnectStatus.FREE != connectStatus) {
			String whatsWrong = (new StringBuilder())
					.append("failed to send connect device request,status error=")
					.append(connectStatus).toString();
			printLog(warnLog(deviceInfo.getMacAddress(), whatsWrong,
					LogLevel.Warning_Message, null, false));
			return;
		}

		if (device == null || device.getAddress() == null || taskQueue == null) {
			String whatsWrong = (new StringBuilder())
					.append("failed to send connect device request with BluetoothDevice=")
					.append(device).toString();
			printLog(warnLog(deviceInfo.getMacAddress(), whatsWrong,
					LogLevel.Warning_Message, null, false));
			return;
		}

		gattServiceType = GattServiceType.ALL;
		// Each connect gets a new protocol handler tied to this address and reporting to
		// stateCallback.
		packetCodec = new A6ProtocolHandler(device.getAddress(), stateCallback);

		this.callServiceFlag = callService;
		pendingPacket = null;
		notifyEnabled = false;
		// Enum valueOf throws if the stored protocol string names no ProtocolType constant.
		deviceProtocol = ProtocolType.valueOf(deviceInfo.getProtocolType());
		// Both WeChat pedometer protocols narrow the GATT services to CALL_SERVICE when a call
		// service is asked for; otherwise ALL is kept.
		if ((ProtocolType.WECHAT_CALL_PEDOMETER == deviceProtocol || ProtocolType.WECHAT_PEDOMETER == deviceProtocol)
				&& callService) {
			gattServiceType = GattServiceType.CALL_SERVICE;
		}
		super.startConnect(device.getAddress(), taskQueue, connectCallback, connectSource);
	}

	@Override
	public void connectByAddress(String macAddress, Queue taskQueue, ConnectStatus connectSource) {
		if (ConnectStatus.FREE != connectStatus) {
			String whatsWrong = (new StringBuilder())
					.append("failed to send connect device request,status error=")
					.append(connectStatus).toString();
			printLog(warnLog(deviceInfo.getMacAddress(), whatsWrong,
					LogLevel.Warning_Message, null, false));
			return;
		}

		if (!BluetoothAdapter.checkBluetoothAddress(macAddress) || taskQueue == null) {
			String whatsWrong = (new StringBuilder())
					.append("failed to send connect device request with address=")
					.append(macAddress).toString();
			printLog(warnLog(deviceInfo.getMacAddress(), whatsWrong,
					LogLevel.Warning_Message, null, false));
			return;
		}
		// Unlike connectDevice, this path leaves gattServiceType as it was and registers the
		// address with PacketSender, which finishDisconnect removes again.
		packetCodec = new A6ProtocolHandler(macAddress, stateCallback);

		pendingPacket = null;
		notifyEnabled = false;
		deviceProtocol = ProtocolType.valueOf(deviceInfo.getProtocolType());
		PacketSender.getInstance().addDevice(macAddress);
		super.startConnect(macAddress, taskQueue, connectCallback, connectSource);
	}

	// Reports failure at once with (null, -1, -1f, -1); on success the answer comes later through
	// handleMessage with flag 0 and the parsed voltage.
	public void readVoltage(VoltageCallback voltageCallback) {
		if (voltageCallback == null) {
			return;
		}
		if (getConnectState() != DeviceConnectState.CONNECTED_SUCCESS) {
			String whatsWrong = (new StringBuilder()).append("failed to read device voltage,status error >> ").append(getConnectState()).toString();
			printLog(warnLog(deviceMac, whatsWrong, LogLevel.Read_Character, null, false));
			voltageCallback.onVoltageResult(null, -1, -1f, -1);
			return;
		}
		// The read is queued only while the flow sits idle at WAITING_TO_RECEIVE_DATA, so it
		// cannot interleave with sync steps.
		if (currentCommand != CommandType.WAITING_TO_RECEIVE_DATA) {
			String whatsWrong = (new StringBuilder()).append("failed to read device voltage,flow >> ").append(currentCommand).toString();
			printLog(warnLog(deviceMac, whatsWrong, LogLevel.Read_Character, null, false));
			voltageCallback.onVoltageResult(null, -1, -1f, -1);
			return;
		}

		List<String> featureList = new ArrayList<String>();
		featureList.add("A640");
		// readCharacteristics returns false when the read cannot be queued, which is treated as
		// unsupported.
		if (!(readCharacteristics(featureList))) {
			String message = "failed to read device voltage,unsupported...";
			printLog(warnLog(deviceMac, message, LogLevel.Read_Character, null, false));
			voltageCallback.onVoltageResult(null, -1, -1f, -1);
			return;
		}
		// keep the callback until the voltage value arrives
		this.voltageCallback = voltageCallback;
		// Starts the queued read; the callback is stored before this call so the result can reach
		// it.
		executeNext();
	}

	@Override
	public DeviceConnectState getConnectState() {
		return connectState;
	}

	@Override
	public void setCallback(ConnectListener listener) {
		connectListener = listener;
	}

	@Override
	protected void handleConnectTimeout() {
		try {
			// A session that is already connected is left alone; a late timeout must not cancel
			// it.
			if (DeviceConnectState.CONNECTED_SUCCESS == connectState) {
				String whatsWrong = (new StringBuilder())
						.append("no permission to cancel device connection,state=")
						.append(connectState).toString();
				printLog(infoLog(deviceMac, whatsWrong,
						LogLevel.Warning_Message, null, true));
				return;
			}

			if (!BleManager.getInstance().isBluetoothAvailable()) {
				printLog(errorLog(deviceMac, "unhandle connection request,bluetooth status error..",
						LogLevel.Warning_Message, null, false));
				return;
			}
			cancelConnecting();
			resetGatt();
			// Back to FREE so that the connect call made by the reconnect passes its status guard.
			connectStatus = ConnectStatus.FREE;
			// execute in current thread.
			try {
				reconnectAborted = false;
				// Blocks the calling thread for five seconds before posting the reconnect onto the
				// handler.
				Thread.sleep(5000);
				if (workingQueue != null && !reconnectAborted) {
					handler.post(reconnectRunnable);
				}
			} catch (InterruptedException e) {
				LogCenter.getInstance().record(deviceMac, LogLevel.Warning_Message, false,
						"failed to reconnect device,has excception when thread sleep...", null);
				e.printStackTrace();
				// add an Interval to execute.
				if (workingQueue != null && !reconnectAborted) {
					// If the sleep is interrupted, the same five-second wait is given to the
					// handler as a delayed post.
					handler.postDelayed(reconnectRunnable, 5000);
				}
			}
		} catch (Exception localException) {
			printLog(infoLog(deviceMac,
					"faield to handle connection time out,has exception...",
					LogLevel.Warning_Message, null, false));
			localException.printStackTrace();
		}
	}

	@Override
	protected void onNotifyTimeout(GattOperation gattOperation) {
	}

	@Override
	protected void onReadTimeout(GattOperation gattOperation) {
		printLog(errorLog(deviceMac,
				"failed to read character,times out....", LogLevel.Read_Character,
				null, false));
		if (!BleManager.getInstance().isBluetoothAvailable()) {
			printLog(errorLog(deviceMac, "unhandle read character request,bluetooth status error..",
					LogLevel.Warning_Message, null, false));
			return;
		}
		// With Bluetooth still on, a read timeout ends the session with CANCEL, which reaches
		// notifyDisconnect.
		finishDisconnect(DisconnectStatus.CANCEL);
	}

	@Override
	protected void onWriteTimeout(GattOperation gattOperation) {
	}

	@Override
	protected void reconnect() {
		try {
			if (!BleManager.getInstance().isBluetoothAvailable()) {
				// At this status value the abnormal-disconnect path also runs; in every case the
				// method logs and returns without connecting.
				if (BluetoothState.bluetoothStatus == 255) {
					String resetMsg = "bluetooth state reset=" + BluetoothState.bluetoothStatus
							+ "; init reconnect[" + deviceMac + "]";
					printLog(warnLog(deviceMac, resetMsg, LogLevel.Reconnect_Message, null, true));
					handleAbnormalDisconnect();
				}
				String whatsWrong = (new StringBuilder("failed to reconnect device,bluetooth unavailiable=")).append(BluetoothState.bluetoothStatus).toString();
				printLog(errorLog(deviceMac, whatsWrong, LogLevel.Reconnect_Message, null, false));
				return;
			}
			prepareReconnect();
			// Counts attempts since the last finishDisconnect; for example, going from 0 to 1 logs
			// "count1".
			reconnectCount += 1;
			String msg = "reconnect syncing device[" + deviceMac + "]; count" + reconnectCount;
			Logger.log(this, msg, 1);
			LogCenter.getInstance().record(deviceMac, LogLevel.Reconnect_Message, true, msg, null);

			// find the peripheral from BleManager.
			Queue taskQueue = SyncStackBuilder.createSyncQueue(deviceInfo);
			BluetoothDevice device = BleManager.getInstance().getRemoteDevice(deviceMac);
			if (device != null) {
				connectDevice(device, taskQueue, callServiceFlag, connectStatus);
			} else {
				// With no BluetoothDevice found for the address, connects by address and reports
				// SYNCING as the source.
				connectByAddress(deviceMac, taskQueue, ConnectStatus.SYNCING);
			}
		} catch (Exception localException1) {
			localException1.printStackTrace();
			LogCenter.getInstance().record(deviceMac, LogLevel.Warning_Message, false,
					"failed to reconnect device,has exception...", null);
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		if (msg == null || msg.obj == null) {
			return;
		}
		// arg1 chooses the payload: 3 carries raw voltage bytes, 1 and 4 carry a
		// DeviceDataPackage, and any other value is ignored.
		if (3 == msg.arg1) {
			byte[] data = (byte[]) msg.obj;
			int voltage = PacketParser.parseVoltage(data);
			if (voltageCallback != null) {
				LogCenter.getInstance().record(deviceMac, LogLevel.Data_Parse, true,
						"call back voltage value >> " + voltage + ", flag="
								+ FlagFormatter.toString(0), null);
				voltageCallback.onVoltageResult(data, 0, 0f, voltage);
				// Cleared after one delivery, so later voltage messages are dropped until
				// readVoltage is called again.
				voltageCallback = null;
			}
			return;
		}

		if (1 == msg.arg1) {
			DeviceDataPackage dataPackage = (DeviceDataPackage) msg.obj;
			handleDataPackage(dataPackage);
		} else if (4 == msg.arg1){
			DeviceDataPackage dataPackage = (DeviceDataPackage) msg.obj;
			// The packet command is hex text read in base 16, so "1F" becomes 31 before it is
			// mapped to a profile.
			PacketProfile packetProfile = PacketParser.toPacketProfile(Integer.parseInt(dataPackage.getPacketCommand(), 16));
			MeasureResult dataResult = PacketParser.parseMeasureData(packetProfile, ByteUtils.hexToBytes(dataPackage.getData()), deviceInfo);
			// getDataListener() is checked for null here, like the other listener calls in this
			// class.
			if (getDataListener() != null) {
				getDataListener().onMeasureDataReceived(deviceInfo, dataResult, packetProfile);
			}
		}

	}

	@Override
	public void onPushCommand(PacketRequest pushPacket) {
		if (pushPacket == null || pushPacket.getPacketProfile() == null)
			return;

		String pushDescription = (new StringBuilder()).append("on push command notify with obj >>").append(pushPacket.toString()).toString();
		printLog(createLog(pushDescription, 3));
		// Pushes are written only while connected; otherwise the push listener gets a failure at
		// once.
		if (DeviceConnectState.CONNECTED_SUCCESS == connectState) {
			handlePushCommand(pushPacket);
		} else {
			getPushListener().onPushFailed(deviceMac, pushPacket.getPacketProfile(), 7);
		}

	}

	@Override
	protected void sendPacket(byte[] data, UUID serviceID, UUID characteristicID, int responseFlag,
			PacketProfile packetProfile, PacketType packetType) {
		// Synchronized with handlePushCommand and sendSyncCommand so that checking the queue and
		// adding to it happen as one step.
		synchronized (this) {
			Object obj = new QueuedCommand(data, serviceID, characteristicID, responseFlag, packetProfile,
					packetType);
			// not a control command.
			if (!characteristicID.equals(PacketUuids.CONTROL_UUID)) {
				// With an empty queue the packet is sent at once and still added, so the head of
				// the queue is the command being sent and later writes wait behind it.
				if (pendingCommands.size() == 0) {
					super.sendPacket(data, serviceID, characteristicID, responseFlag, packetProfile, packetType);
				} else {
					String whatsWrong = "Current command queue has task.Added command to cache queue";
					printLog(warnLog(deviceMac, whatsWrong, LogLevel.Warning_Message, null, false));
				}
				pendingCommands.add(obj);
			} else {
				// Control writes such as acknowledgements bypass the queue and are never added to
				// it.
				super.sendPacket(data, serviceID, characteristicID, responseFlag, packetProfile, packetType);
			}
		}
	}

	// Shared teardown: it stops timers and resends, resets the reconnect count, marks the caller
	// service unavailable and drops the device from PacketSender.
	@SuppressLint("NewApi")
	private void finishDisconnect(DisconnectStatus status) {
		
		super.clearTimeout();
		cancelResend();

		this.reconnectCount = 0;
		if (getDataListener() != null) {
			getDataListener().onCallerServiceStateChange(deviceMac, CallerServiceState.UNAVAILABLE);
		}

		// Disconnects the caller asked for are not reported; CANCEL and other statuses reach
		// notifyDisconnect.
		if (DisconnectStatus.REQUEST != status) {
			notifyDisconnect(status);
		}

		PacketSender.getInstance().removeDevice(deviceMac);

	}

	private void handlePushCommand(PacketRequest packet) {

		synchronized (this) {
			PacketProfile packetProfile = packet.getPacketProfile();

			// Permission depends on protocolType, on the GATT service set chosen at connect and on
			// the profile; a refused push reports failure code 8.
			if (!PacketRules.isPushAllowed(protocolType, gattServiceType, packetProfile)) {
				String callMessage = "no permission to write push command to device with protocol ="
						+ protocolType;
				printLog(createLog(callMessage, 1));
				getPushListener().onPushFailed(deviceMac, packetProfile, 8);
				return;
			}

			// ANCS message data is written as given and expects a call-message response; every
			// other push is encoded by the protocol handler first.
			if (PacketProfile.PUSH_ANCS_MESSAGE == packetProfile) {
				sendSyncCommand(packet.getData(), true, packetProfile,
						PacketType.RESPONSE_CALL_MESSAGE);
			} else {
				byte[] rawData = packetCodec.encode(packet.getData());
				PacketType responseType = PacketType.RESPONSE_PUSH_COMMAND;
				// A config query expects a query response instead of a push response, so the reply
				// is matched to the right type.
				if (PacketProfile.QUERY_DEVICE_CONFIG_INFO == packetProfile) {
					responseType = PacketType.RESPONSE_QUERY_MESSAGE;
				}
				sendSyncCommand(rawData, false, packetProfile, responseType);
			}
		}
	}

	protected void handleAbnormalDisconnect() {
		// A manual disconnect is finished without reconnecting; otherwise a reconnect is planned
		// only while a working queue exists, and nothing happens when there is none.
		if (isManualDisconnect()) {
			finishDisconnect(DisconnectStatus.REQUEST);
			closeGatt();
		} else if (workingQueue != null) {
			resetGatt();
			cancelResend();
			LogCenter.getInstance().record(deviceMac, LogLevel.Abnormal_Disconnect, true,
					getStatusDescription(), null);
			// FREE lets the connect call made by the reconnect pass its status guard.
			connectStatus = ConnectStatus.FREE;
			// execute in current thread.
			try {
				reconnectAborted = false;
				Thread.sleep(5000);
				if (workingQueue != null && !reconnectAborted) {
					handler.post(reconnectRunnable);
				}
			} catch (InterruptedException e) {
				LogCenter.getInstance().record(deviceMac, LogLevel.Warning_Message, false,
						"failed to reconnect device,has excception when thread sleep...", null);
				e.printStackTrace();
				// add an Interval to execute.
				if (workingQueue != null && !reconnectAborted) {
					handler.postDelayed(reconnectRunnable, 5000);
				}
			}
		}
	}
	
	// Saved by connectDevice so that reconnect can ask for the call service again.
	private boolean callServiceFlag;

	private void handleDataPackage(DeviceDataPackage pkg) {
		if (pkg == null) {
			String whatsWrong = "failed to call back data package,is null...";
			printLog(warnLog(deviceMac, whatsWrong,
					LogLevel.Warning_Message, null, true));
			return;
		}
		// The profile comes from the command text; packets that map to EXCEPTION are logged and
		// dropped.
		PacketProfile packetProfile = PedometerParser.parseProfile(pkg.getPacketCommand());
		if (packetProfile == PacketProfile.EXCEPTION) {
			String whatsWrong = "failed to call back data package,has exception...";
			printLog(warnLog(deviceMac, whatsWrong,
					LogLevel.Warning_Message, null, true));
			return;
		}
		String syncData = pkg.getData();
		if (getDataListener() != null) {
			getDataListener().onDataReceived(deviceInfo, syncData, packetProfile);
		}
	}

	@SuppressLint("InlinedApi")
	private void sendSyncCommand(byte[] rawData, boolean push, PacketProfile profile, PacketType responseType) {
		synchronized (this) {
			// Goes through this class's sendPacket with response flag 2, so it waits in
			// pendingCommands behind any unfinished write.
			sendPacket(rawData, PacketUuids.SERVICE_UUID, PacketUuids.WRITE_UUID, 2, profile, responseType);
			executeNext();
		}
	}

	// Every state is recorded, but listeners hear only CONNECTED_SUCCESS, DISCONNECTED and
	// CONNECTED_FAILED.
	private void onConnectStateChanged(DeviceConnectState status) {
		updateConnectState(status);
		if (DeviceConnectState.CONNECTED_FAILED == status || DeviceConnectState.DISCONNECTED == status) {
			if (getDataListener() != null) {
				getDataListener().onCallerServiceStateChange(deviceMac, CallerServiceState.UNAVAILABLE);
			}
			// While syncing, a failure during CONNECT_DEVICE or SET_INDICATE_FOR_CHARACTERISTICS
			// is not passed on as a state change; the caller-service listener is still told the
			// service is unavailable.
			if (connectStatus == ConnectStatus.SYNCING
					&& (currentCommand == CommandType.SET_INDICATE_FOR_CHARACTERISTICS || currentCommand == CommandType.CONNECT_DEVICE)) {
				return;
			}
		}
		if ((DeviceConnectState.CONNECTED_SUCCESS == status || DeviceConnectState.DISCONNECTED == status || DeviceConnectState.CONNECTED_FAILED == status)
				&& getDataListener() != null ) {
			getDataListener().onConnectionStateChange(getDeviceDetail(), status, this);
		}
		return;
	}

	/**
	 * 取消当前重发任务
	 */
	final void cancelResend() {
		// Calling this when no resend is posted has no effect; with no handler it does nothing.
		if (handler != null) {
			String msg = "cancel resend";
			printLog(warnLog(deviceMac, msg, LogLevel.Warning_Message, null, true));
			handler.removeCallbacks(resendRunnable);
		}
	}

	private void writeAck(boolean needAck) {
		Logger.log(this, "write ack", 3);
		// Written to the control characteristic, so it bypasses pendingCommands.
		sendCommand(packetCodec.buildAck(needAck), PacketUuids.SERVICE_UUID, PacketUuids.CONTROL_UUID);
	}

	@SuppressLint("InlinedApi")
	private void sendCommand(byte[] packet, UUID serviceUuid, UUID characteristicUuid) {
		// Response flag 1 with UNKNOWN profile and type; non-control UUIDs still pass through the
		// queue check.
		sendPacket(packet, serviceUuid, characteristicUuid, 1,
				PacketProfile.UNKNOWN, PacketType.UNKNOWN);
		executeNext();
	}

	private void dispatchCommand(QueuedCommand command) {
		if (command != null) {
			// Sends straight through the base class, so the command is not checked against
			// pendingCommands or added to it again.
			super.sendPacket(command.getData(), command.getServiceUuid(), command.getCharacteristicUuid(),
					command.getResponseFlag(), command.getPacketProfile(), command.getPacketType());
			executeNext();
		}
	}

	private void handleNextFlow(CommandType commandType) {
		// Null ends the flow quietly; unknown commands reach the default branch, which
		// disconnects.
		if (commandType == null) {
			return;
		}
		byte[] packet;
		switch (commandType) {
		case START_MEASURE_DATA: {
			Logger.log(this, "start measure data request..........", 3);
			packet = PacketBuilder.buildMeasureSettingCommand(
					BindUserState.USER1.getCommand(), true);
			sendCommand(packetCodec.encode(packet), PacketUuids.SERVICE_UUID, PacketUuids.WRITE_UUID);
		}
			break;
        case SET_INDICATE_FOR_CHARACTERISTICS: {
            // Clears state from any earlier link before notifications are enabled, so old init or
            // auth data cannot drive the new session.
            initInfo = null;
            pendingPacket = null;
            notifyEnabled = false;
            authPending = false;
            boolean saved = super.enableCharacteristics(null, syncQueueBuilder.createUpgradeQueue());
            String detail = "enable characteristic >>" + saved;
            printLog(warnLog(deviceMac, detail, LogLevel.Warning_Message, null, true));
        }
			break;
		case READ_DEVICE_INFO: {
			// Reads only when required and not cached; otherwise it moves straight to the next
			// command by recursion.
			if (isInfoReadRequired() && !deviceInfoCached) {
				super.readDeviceInfo(PacketRules.DEVICE_INFO_UUIDS);
			} else if (deviceInfoCached) {
				String whatsWrong = "R<<cache deviceInfo=" + deviceInfo;
				printLog(warnLog(deviceInfo.getMacAddress(), whatsWrong,
						LogLevel.Warning_Message, null, false));
				handleNextFlow(getNextCommand());
			} else {
				handleNextFlow(getNextCommand());
			}
		}
			break;
		case READ_FEATURE_INFO:
			// Marked before the feature read, so every later connection skips the device
			// information read.
			deviceInfoCached = true;

			//<editor-fold desc="Start read device features">
			if (isInfoReadRequired() && deviceFeature == null) {
				List<String> featureList = new ArrayList<String>();
				featureList.add("A641");
				readCharacteristics(featureList);
			} else if (deviceFeature != null) {
				String whatsWrong = "R<<cache feature=" + deviceFeature;
				printLog(warnLog(deviceMac, whatsWrong,
						LogLevel.Warning_Message, null, false));
				handleNextFlow(getNextCommand());
			} else {
				handleNextFlow(getNextCommand());
			}
			//</editor-fold>
			break;
		case WAITING_TO_RECEIVE_DATA:
			Logger.log(this, "waiting to receive the measure data ...", 2);
			break;
		case WRITE_AUTH_RESPONSE:
			Logger.log(this, "Reply logon request..........", 3);
			packet = PacketBuilder.buildAuthCommand(true, sessionKey, 0);
			sendCommand(packetCodec.encode(packet), PacketUuids.SERVICE_UUID, PacketUuids.WRITE_UUID);
			break;
		case RECEIVE_AUTH:
			// Acknowledges only when an auth request is pending and notifications are on;
			// otherwise it falls through to RECEIVE_INIT and waits.
			if (authPending && notifyEnabled) {
				writeAck(true);
				break;
			}
		case RECEIVE_INIT:
			break;
		case WRITE_INIT_RESPONSE:
			if (initInfo != null) {
				// Fills in only the fields the device asked for; the interval is always set to 20
				// when requested.
				DeviceInitInfo responseInit = new DeviceInitInfo();
				if (initInfo.isIntervalRequested())
					responseInit.setInterval(20);
				if (initInfo.isUtcRequested())
					responseInit
							.setUtc((int) (System.currentTimeMillis() / 1000L));
				if (initInfo.isTimeZoneRequested())
					responseInit.setTimeZone(Integer.parseInt(
							DataUtils.toHex(CommonUtils2
									.getTimeZoneOffset()), 16));
				if (initInfo.isTimeRequested())
					responseInit.setTime(DataUtils.getYear(),
							DataUtils.getMonth(), DataUtils.getDay(),
							DataUtils.getHour(), DataUtils.getMinute(),
							DataUtils.getSecond());
				packet = PacketBuilder.buildRemindSettingsCommand(responseInit);
				sendCommand(packetCodec.encode(packet), PacketUuids.SERVICE_UUID,
						PacketUuids.WRITE_UUID);
				break;
			}
			// Without init info from the device, nothing is written and the flow waits.
			String message = "device init info ? null";
			printLog(warnLog(deviceMac, message, LogLevel.Warning_Message, null,
					true));
			break;
		default:
			Logger.log(this, "Error,failed to handle next working flow..." + getStatusDescription(), 3);
			// Any step with no handler here ends the session with CANCEL.
			finishDisconnect(DisconnectStatus.CANCEL);
			break;
		}
	}

    // XORs two hex values after removing colons from the second, then pads the lowercase hex
    // result to 12 characters; "0F" with "00:00:00:00:00:FF" gives f0 before padding. parseLong
    // throws on text that is not hex or too long.
    private String xorHex(String leftData, String rightData) {
        String str_left = leftData;
        String str_right = rightData.replace(":", "");
        Long t_left = Long.parseLong(str_left, 16);
        Long t_right = Long.parseLong(str_right, 16);
        Long t_hashHit = t_left ^ t_right;
        String result = Long.toHexString(t_hashHit);
        return ByteUtils.fillZero(result, 12);
    }

	@Override
	public int getReconnectCount() {
		return reconnectCount;
	}
	
	
}
