/*
 * Keeps a GATT connection to one device solely to push incoming-call and notification messages to
 * it. A connect starts through connectByAddress or connectByDevice, which reset write and push
 * state and hand gattCallback to the base class. executeStep turns a command step into the next
 * action queue. Push requests enter through onPushCommandNotify and are written to the push
 * characteristic only when the link is connected, the protocol rules allow the profile and
 * pushNotifyEnabled is set; otherwise the push sender gets a failure code. Reconnects are capped
 * at two until handleDisconnect resets the count and reports the caller service unavailable.
 */
package com.calrovia.ble.connection.worker;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.BluetoothState;
import com.calrovia.ble.bean.CallMessage;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.GattServiceType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PhoneState;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.core.PacketRules;
import com.calrovia.ble.core.PacketUuids;
import com.calrovia.ble.packet.PacketType;
import com.calrovia.ble.parser.PedometerParser;
import com.calrovia.ble.sync.stack.CommandType;
import com.calrovia.ble.sync.stack.SyncStackBuilder;
import com.calrovia.ble.connection.worker.BaseConnection;
import com.calrovia.ble.connection.worker.ConnectCallback;
import com.calrovia.ble.core.ConnectListener;
import com.calrovia.ble.core.ConnectStatus;
import com.calrovia.ble.core.log.Logger;
import com.calrovia.ble.core.log.model.LogLevel;
import com.calrovia.ble.core.push.model.PacketRequest;
import com.calrovia.ble.manager.BleManager;
import com.calrovia.ble.manager.gatt.model.GattOperation;
import com.calrovia.ble.util.ByteUtils;
import com.calrovia.ble.util.CommonUtils2;

import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * 消息通道连接工作者 <br>
 * 该连接仅仅只是向设备发送推送(手机来电.短信.即时消息)数据.
 */
@SuppressLint({"DefaultLocale", "InlinedApi"})
@SuppressWarnings("deprecation")
public class DeviceMessageWorker extends BaseConnection {
	// Passed to super.connect on every connect; it holds this worker, and the fields below
	// declared without a modifier are visible to it as a class of the same package.
	private ConnectCallback gattCallback = new MessageConnectCallback(this);

	// Stored only by connectByDevice so that onReconnect can repeat a device-based connect with
	// the same autoConnect flag.
	private BluetoothDevice bluetoothDevice;
	// Reconnect attempts since the last handleDisconnect; onReconnect refuses once it reaches 2.
	private int reconnectCount;
	private boolean autoConnect;
	// Selects the connect method onReconnect repeats: set by connectByDevice, cleared by
	// connectByAddress and handleDisconnect.
	private boolean connectingByDevice;
	// Gate for both ANCS and call pushes; cleared on every connect and at the indicate step, so
	// pushes fail with code 8 until it is set again.
	boolean pushNotifyEnabled;
	// Protocol that PacketRules.isWritable checks before any push is written.
	ProtocolType activeProtocolType;
	// Recomputed from deviceInfo on each connect through ProtocolType.valueOf, before
	// super.connect runs.
	ProtocolType deviceProtocolType;

	// All flags start cleared, so the first connect has no reconnect history, uses the address
	// path and blocks pushes.
	public DeviceMessageWorker(String address, LsDeviceInfo deviceInfo, Context context) {
		super(address);
		super.init(address, deviceInfo, context);
		reconnectCount = 0;
		autoConnect = false;
		connectingByDevice = false;
		this.pendingPacket = null;
		this.pendingData = null;
		this.pushNotifyEnabled = false;
	}

	@Override
	protected void onDataReceived(GattOperation operation) {
	}

	@Override
	protected void onDataWritten(GattOperation operation) {
	}

	@Override
	protected void onDescriptorWritten(GattOperation operation) {
	}

	@Override
	public DeviceUpgradeStatus getUpgradeStatus() {
		return null;
	}

	@Override
	public void setResultListener(ConnectListener listener) {
		this.resultListener = listener;
	}

	@Override
	protected void handleMessage(Message msg) {

		return;
	}

	@Override
	public DeviceConnectState getConnectState() {
		return this.connectState;
	}

	// Order matters: stop, reset and close the link first, then handleDisconnect with REQUEST,
	// which clears counters and flags but skips notifyDisconnect.
	@Override
	public void disconnect() {
		super.stopWorker();
		this.resetConnection();
		super.closeConnection();
		this.handleDisconnect(DisconnectStatus.REQUEST);
	}

	@Override
	public String getAddress() {
		return this.address;
	}

	@Override
	public int getReconnectCount() {
		return this.reconnectCount;
	}

	@Override
	protected void onReconnect() {

		// Three early exits end the current task through completeCurrentTask: Bluetooth
		// unavailable, reconnect not allowed, or two attempts already made.
		if (!BleManager.getInstance().isBluetoothAvailable()) {
			String message = "failed to reconnect message worker,bluetooth unavailiable:" + BluetoothState.currentState;
			this.printLog(this.newAlertMessage(this.address, message, LogLevel.Reconnect_Message, null, false));
			this.completeCurrentTask();
			return;
		}

		// When canReconnect() is false, the worker is torn down here and no new connection is
		// attempted.
		if (!canReconnect()) {
			this.handleDisconnect(DisconnectStatus.REQUEST);
			this.resetConnection();
			this.completeCurrentTask();
			return;
		}

		// Example: first drop, count 0, so attempt and count becomes 1; second drop, count 2 after
		// that attempt; a third call logs and stops until handleDisconnect resets it.
		if (reconnectCount >= 2) {
			String message = "no permission to reconnect message worker >>" + this.reconnectCount;
			this.printLog(this.newMessage(this.address, message, LogLevel.Reconnect_Message, null, true));
			this.completeCurrentTask();
			return;
		}
		this.prepareReconnect();
		reconnectCount++;
		String message = "reconnect message worker[" + this.address + "]; count=" + reconnectCount;
		this.printLog(this.newMessage(this.address, message, LogLevel.Reconnect_Message, null, true));
		// Each attempt gets a fresh sync queue built from deviceInfo rather than reusing the
		// previous one.
		Queue<CommandType> commonQueue = SyncStackBuilder.createSyncQueue(this.deviceInfo);
		if (connectingByDevice) {
			// connectByDevice proceeds only when connectStatus is FREE, so the status passed here
			// is FREE whenever the connect goes ahead; the address path instead always passes
			// SYNCING.
			this.connectByDevice(this.bluetoothDevice, commonQueue, autoConnect, this.connectStatus);
		} else {
			this.connectByAddress(this.address, commonQueue, ConnectStatus.SYNCING);
		}

	}

	@Override
	protected void onConnectTimeout() {
		// With Bluetooth off the worker is left intact and only the task ends; otherwise it is
		// destroyed before a false result is reported.
		if (!BleManager.getInstance().isBluetoothAvailable()) {
			String message = "connection timeout[" + address + "]; bluetooth unavailiable:" + BluetoothState.currentState;
			this.printLog(this.newAlertMessage(this.address, message, LogLevel.Reconnect_Message, null, false));
			this.completeCurrentTask();
			return;
		}
		String message = "failed to create message worker,connection timeout";
		this.printLog(this.newMessage(this.address, message, LogLevel.Connect_Timeout, null, true));
		this.destroyWorker();
		this.completeCurrentTask();
	}

	@Override
	public void connectByAddress(String address, Queue queue, ConnectStatus connectStatus) {
		// Rejections here only log; no listener or callback is told the connect was refused.
		if (ConnectStatus.FREE != this.connectStatus) {
			String message = "failed to send connect device request,status error=" + this.connectStatus;
			this.printLog(this.newMessage(deviceInfo.getMacAddress(), message, LogLevel.Warning_Message, null, false));
			return;
		}
		// BluetoothAdapter.checkBluetoothAddress accepts only uppercase colon-separated hex such
		// as "00:11:22:AA:BB:CC", so a lowercase address is refused.
		if (!BluetoothAdapter.checkBluetoothAddress(address) || queue == null) {
			String message = "failed to send connect device request with address=" + address;
			this.printLog(this.newMessage(deviceInfo.getMacAddress(), message, LogLevel.Warning_Message, null, false));
			return;
		}
		this.gattServiceType = GattServiceType.CALL_SERVICE;
		this.pendingBytes = null;
		this.writeBusy = false;
		// Clearing this makes a later reconnect use the address path, while the stored device is
		// left as it was.
		this.connectingByDevice = false;
		this.pushNotifyEnabled = false;
		this.deviceProtocolType = ProtocolType.valueOf(this.deviceInfo.getProtocolType());
		super.connect(address, queue, gattCallback, connectStatus);
	}

	@Override
	public void connectByDevice(BluetoothDevice device, Queue actionQueue, boolean auto,
			ConnectStatus connectStatus) {
		// Same guards and resets as connectByAddress, plus it records the device and auto flag
		// needed to repeat this connect on reconnect.
		if (ConnectStatus.FREE != this.connectStatus) {
			String message = "failed to send connect device request,status error=" + this.connectStatus;
			this.printLog(this.newMessage(deviceInfo.getMacAddress(), message, LogLevel.Warning_Message, null, false));
			return;
		}
		if (device == null || device.getAddress() == null || actionQueue == null) {
			String message = "failed to send connect device request with BluetoothDevice=" + device;
			this.printLog(this.newMessage(deviceInfo.getMacAddress(), message, LogLevel.Warning_Message, null, false));
			return;
		}
		this.gattServiceType = GattServiceType.CALL_SERVICE;
		this.autoConnect = auto;
		this.pendingBytes = null;
		this.writeBusy = false;
		this.bluetoothDevice = device;
		this.deviceProtocolType = ProtocolType.valueOf(this.deviceInfo.getProtocolType());
		this.connectingByDevice = true;
		this.pushNotifyEnabled = false;
		super.connect(device.getAddress(), actionQueue, gattCallback, connectStatus);
	}

	@Override
	public void onPushCommandNotify(PacketRequest obj) {
		// A null request or profile is dropped without any failure callback; a push while not
		// connected fails with code 7.
		if (obj == null || obj.getProfile() == null) {
			return;
		}
		printLog(this.newLogMessage("on push command notify with obj >>" + obj.toString(), 3));
		if (DeviceConnectState.CONNECTED_SUCCESS == this.connectState) {
			// send data to device
			this.sendPushCommand(obj);
		} else {
			// no device connect
			this.getPushSender().onPushFailure(this.address, obj.getProfile(), 7);
		}

	}

	/**
	 * 执行连接下一步动作 <br>
	 * 负责确认当前进度步骤,并组织下一步需要执行的任务, <br>
	 * 按照指定的命令步骤构建下一步需发送的指令到任务队列中.
	 * 
	 * @param step
	 */
	private void executeStep(CommandType step) {
		// A null step only logs; nothing is sent or disconnected.
		if (step == null) {
			printLog(this.newMessage(null, "failed to execute next step,is null..", LogLevel.Warning_Message, null, true));
			return;
		}
		String message = "";
		switch (step) {
		case SET_INDICATE_FOR_CHARACTERISTICS: {

			// reset write state and rebuild the queue for the call service
			this.pendingBytes = null;
			this.pushNotifyEnabled = false;
			this.writeBusy = false;
			// The service type widens to ALL while the upgrade queue is filtered down to
			// call-service commands, and that filtered queue replaces the action queue.
			this.gattServiceType = GattServiceType.ALL;
			Queue<CommandType> upgradeQueue = this.syncStackBuilder.createUpgradeQueue();
			Queue<CommandType> result = CommonUtils2.filterByServiceType(upgradeQueue, GattServiceType.CALL_SERVICE);
			this.updateActionQueue(null, result);
			break;
		}
		case READ_DEVICE_INFO: {
			Queue<CommandType> actionQueue = this.createDeviceInfoQueue();
			runActionQueue(actionQueue);
			break;
		}
		case WAITING_TO_RECEIVE_DATA: {
			message = "waiting to receive the measure data ...";
			Logger.log(this, message, 2);
			break;
		}

		default: {
			// Any step not handled above ends the connection with CANCEL, which unlike REQUEST
			// reaches notifyDisconnect.
			message = "undefine next step:" + this.getStepName();
			this.printLog(this.newMessage(address, message, LogLevel.Warning_Message, null, true));
			this.handleDisconnect(DisconnectStatus.CANCEL);
			break;
		}

		}
	}

	/**
	 * 发送推送指令数据
	 * 
	 * @param obj
	 */
	private void sendPushCommand(PacketRequest obj) {
		// Holds this worker's monitor across the checks and writes; sendPacket takes the same lock
		// again, which Java monitors allow.
		synchronized (this) {

			PacketProfile profile = obj.getProfile();
			// Writability depends on activeProtocolType, the current gattServiceType and the
			// profile together; a refusal reports code 8, as does a push before notifications are
			// enabled.
			boolean canWrite = PacketRules.isWritable(activeProtocolType, this.gattServiceType, profile);
			if (canWrite) {
				if (PacketProfile.PUSH_ANCS_MESSAGE == profile) {
					// check indicate is enabled..
					if (!this.pushNotifyEnabled) {
						String message = "no permission to send ancs message to device," + "characteristic no enable...";
						this.printLog(this.newMessage(address, message, LogLevel.Warning_Message, null, true));
						this.getPushSender().onPushFailure(this.address, profile, 8);
					} else {
						byte[] data = obj.getData();
						// ANCS data is written as given, and the reply expected is the
						// call-message response.
						PacketType expect = PacketType.RESPONSE_CALL_MESSAGE;
						sendPacket(data, true, profile, expect);
					}

				} else if (PacketProfile.PUSH_CALL_MESSAGE == profile) {
					if (!this.pushNotifyEnabled) {
						String message = "no permission to send call message to device," + "characteristic no enable...";
						this.printLog(this.newMessage(address, message, LogLevel.Warning_Message, null, true));
						this.getPushSender().onPushFailure(this.address, profile, 8);
					} else {
						CallMessage callMessage = obj.getCallMessage();
						sendCallMessage(callMessage.getContent(), callMessage.getPhoneState());
					}
				}
			} else {
				this.printLog(this.newLogMessage("no permission to write push command to device with protocol =" + this.activeProtocolType, 1));
				this.getPushSender().onPushFailure(this.address, profile, 8);
			}
		}
	}

	private void sendCallMessage(String msg, PhoneState state) {
		UUID serviceUuid = PacketUuids.PUSH_SERVICE;
		UUID characteristicUuid = PacketUuids.PUSH_CHARACTERISTIC;
		PacketProfile profileId = PacketProfile.PUSH_CALL_MESSAGE;
		PacketType expect = PacketType.RESPONSE_CALL_MESSAGE;
		// A ringing call is split by PedometerParser.buildRequest into hex strings; each becomes
		// its own queued write and one flushQueue sends them all. A null list only logs, without a
		// failure callback.
		if (state == PhoneState.RINGING) {
			List<String> requestHex = PedometerParser.buildRequest(msg);
			if (requestHex == null) {
				String message = "Warning,failed to send telephony call message to device.." + "reason call message" + requestHex;
				Logger.log(this, message, 1);
				return;
			}

			for (String hex : requestHex) {
				byte[] sendData = ByteUtils.hexToBytes(hex.toCharArray());
				this.writePacket(sendData, serviceUuid, characteristicUuid, 2, profileId, expect);
			}
			this.flushQueue();
		} else {
			// Any state other than RINGING sends this fixed six-byte packet instead of the message
			// text.
			byte[] requestData = new byte[] { 1, 4, 1, 2, 0, 3 };
			this.writePacket(requestData, serviceUuid, characteristicUuid, 2, profileId, expect);
			this.flushQueue();

		}
	}

	@SuppressLint("InlinedApi")
	private void sendPacket(byte[] data, boolean auto, PacketProfile profile, PacketType expect) {
		synchronized (this) {
			UUID serviceUuid = PacketUuids.PUSH_SERVICE;
			UUID characteristicUuid = PacketUuids.PUSH_CHARACTERISTIC;
			// One queued write followed by flushQueue, on the same push service and characteristic
			// that sendCallMessage uses.
			this.writePacket(data, serviceUuid, characteristicUuid, 2, profile, expect);
			this.flushQueue();
		}
	}

	private void onConnectStateChanged(DeviceConnectState state) {
		// notifyState always runs first, whatever the state.
		this.notifyState(state);
		if (DeviceConnectState.CONNECTED_FAILED == state || DeviceConnectState.DISCONNECTED == state) {
			if (this.getCallback() != null) {
				this.getCallback().onCallerServiceStateChanged(this.address, CallerServiceState.UNAVAILABLE);
			}
			// while syncing, a drop during connect or indicate setup is not reported
			boolean allowDisconnect = true;
			// Example: status SYNCING, current command CONNECT_DEVICE, state DISCONNECTED: caller
			// service is reported unavailable, then the method returns before the device listener
			// is told.
			if (this.connectStatus == ConnectStatus.SYNCING) {
				if (this.currentCommand == CommandType.SET_INDICATE_FOR_CHARACTERISTICS || currentCommand == CommandType.CONNECT_DEVICE) {
					allowDisconnect = false;
				}
			}
			if (!allowDisconnect) {
				return;
			}
		}
		// Only these three states reach onDeviceConnectStateChanged; any other state goes no
		// further than notifyState.
		if (DeviceConnectState.CONNECTED_SUCCESS == state || DeviceConnectState.DISCONNECTED == state || DeviceConnectState.CONNECTED_FAILED == state) {
			if (this.getCallback() != null) {
				this.getCallback().onDeviceConnectStateChanged(this.getDeviceInfo(), state, this);
			}
		}

	}

	@SuppressLint("NewApi")
	private void handleDisconnect(DisconnectStatus status) {
		super.stopWorker();
		this.connectingByDevice = false;
		this.reconnectCount = 0;
		// Unavailability is reported only if pushes were enabled and a callback exists; with no
		// callback the flag stays set.
		boolean cancryptPairRequest = this.pushNotifyEnabled;
		if (cancryptPairRequest && this.getCallback() != null) {
			this.pushNotifyEnabled = false;
			this.getCallback().onCallerServiceStateChanged(this.address, CallerServiceState.UNAVAILABLE);
		}

		// REQUEST is used by disconnect and by onReconnect when reconnecting is refused, so
		// neither path calls notifyDisconnect.
		if (DisconnectStatus.REQUEST != status) {
			notifyDisconnect(status);
		}
	}

	private void completeCurrentTask() {
		// Cancels the timeout and clears the request before reporting, and the result passed is
		// always false; a missing listener is only logged.
		this.cancelTimeout();
		this.clearRequest();
		if (this.resultListener == null) {
			String message = "failed to callback message process result...";
			this.printLog(this.newMessage(this.address, message, LogLevel.Warning_Message, null, true));
		} else {
			this.resultListener.onProcessResult(this, false);
		}
	}

}
