/*
 * Runs one BLE device's sync session: it connects, walks a protocol step machine, acknowledges
 * incoming packets and writes push requests to the device. connect or connectByAddress resets the
 * per-session fields, builds a fresh PedometerParser and starts the connection with a command
 * queue. Characteristic callbacks and received packets then move currentStep forward through
 * nextStep and handleProtocolStep. A5 packets are acknowledged in handleReceivedPacket, and WeChat
 * packets in handleWechatResponse, keyed on data type. Pushes enter through onPushCommandNotify
 * and are routed by profile and protocolType, sharing protocolCode, writeCompleted and
 * characteristicEnabled with the handshake. resetSyncState, reconnect and runSyncWorker tear the
 * session down, retry it or hand the device back to scanning.
 */
package com.calrovia.ble.connection.worker;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.BluetoothState;
import com.calrovia.ble.BleCallback;
import com.calrovia.ble.UpgradeListener;
import com.calrovia.ble.VoltageCallback;
import com.calrovia.ble.bean.CallMessage;
import com.calrovia.ble.bean.FlagFormatter;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerSettings;
import com.calrovia.ble.bean.SportsModeInfo;
import com.calrovia.ble.bean.Voltage;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.GattServiceType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PhoneState;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.bean.constant.RealtimeHeartRateDataSyncState;
import com.calrovia.ble.bean.constant.SportsMode;
import com.calrovia.ble.bluetooth.BleManager;
import com.calrovia.ble.connect.gatt.base.GattOperation;
import com.calrovia.ble.core.PacketBuilder;
import com.calrovia.ble.core.PacketUuids;
import com.calrovia.ble.core.PacketRules;
import com.calrovia.ble.parser.PedometerParser;
import com.calrovia.ble.parser.ProtocolCallback;
import com.calrovia.ble.sync.stack.CommandType;
import com.calrovia.ble.sync.stack.SyncStackBuilder;
import com.calrovia.ble.packet.DeviceDataPackage;
import com.calrovia.ble.packet.ResponsePacket;
import com.calrovia.ble.packet.PacketType;
import com.calrovia.ble.core.ConnectStatus;
import com.calrovia.ble.core.device.DeviceManager;
import com.calrovia.ble.core.log.LogCenter;
import com.calrovia.ble.core.log.Logger;
import com.calrovia.ble.core.log.type.LogLevel;
import com.calrovia.ble.bean.PushRecord;
import com.calrovia.ble.core.push.PacketSender;
import com.calrovia.ble.core.push.request.PacketRequest;
import com.calrovia.ble.core.upgrade.UpgradeManager;
import com.calrovia.ble.util.ByteUtils;
import com.calrovia.ble.util.CommonUtils2;
import com.calrovia.ble.util.PacketParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * SYNC WORKER
 */
@SuppressLint({ "DefaultLocale", "InlinedApi" })
public class DeviceSyncWorker extends BaseDeviceWorker {

	/** A5 包的协议前缀 */
	static final String PROTOCOL_CODE = "AA01";
	/** 推送用的包序号 */
	static final String PUSH_SERIAL = "8000";

	// Framing helper for A5 replies. It is only assigned in connect and connectByAddress, so every
	// encodeFrames call depends on one of those having run first.
	PedometerParser packetBuilder;
	// The last A5 packet accepted by handleReceivedPacket. The WRITE_AUTH_RESPONSE step reads its
	// serial number, so that step needs a packet to have arrived already.
	DeviceDataPackage lastDataPackage;
	// Cleared on every connect and set only when a WeChat init packet (data type 10003) arrives.
	boolean initialized;
	// Guards ANCS and call-message pushes. In the shown code it becomes true only in the
	// user-defined branch of the SET_INDICATE step. resetSyncState also uses it to decide whether
	// to report the caller service as unavailable.
	boolean characteristicEnabled; // 特征值启用
	// Picks the service and characteristic in sendPacket and the branch each push takes. It is
	// copied from deviceProtocolType on every connect.
	ProtocolType protocolType;
	// Parsed from deviceInfo.getProtocolType() through ProtocolType.valueOf, which throws
	// IllegalArgumentException when the name matches no constant.
	ProtocolType deviceProtocolType; // 设备协议类型
	// Set when a WeChat login packet (data type 10001) arrives. handleCharacteristicNotify reads
	// it so that whichever of login and notify-complete comes second starts the auth step.
	boolean authReceived; // 收到认证包
	// Last parsed voltage reading, updated on every voltage message even when no callback is
	// waiting. readVoltage answers from it without a device read while isValid() holds.
	private Voltage voltageData; // 电池电量
	// Together with upgradeCallback and upgradeStatus, this decides whether reconnect and
	// readVoltage refuse to run during an upgrade. All three are reset on each connect.
	File upgradeFile; // 升级文件
	DeviceUpgradeStatus upgradeStatus; // 升级状态
	// Set true only when reconnect is refused because of an upgrade. A new connect or a reconnect
	// attempt that goes ahead clears it.
	boolean reconnectBlocked; // 重连标志
	UpgradeListener upgradeCallback; // 升级状态回调
	private VoltageCallback voltageCallback; // 电量回调
	// Passed to UpgradeManager.notifyUpgrade whenever this worker resumes or notifies an upgrade.
	private UpgradeListener upgradeListener = new SyncUpgradeListener(this); // 升级状态监听器
	// Handed to startConnect by both connect methods.
	private ConnectCallback syncCallback = new SyncConnectCallback(this); // 设备连接回调
	// Given to each new PedometerParser, so parsed packets come back to this worker.
	ProtocolCallback packetCallback = new SyncPacketCallback(this); // 数据包接收回调
	// One-shot heart-rate callback: notifyHeartRateSyncResult fires it at most once and then nulls
	// it. resetSyncState drops it without calling it.
	private BleCallback heartRateSyncCallback;
	// When true, the SET_INDICATE step builds a USER_DEFINED characteristic queue, and each enable
	// callback re-runs that step instead of advancing. Both connect methods and resetSyncState
	// clear it.
	private boolean userDefinedService;
	RealtimeHeartRateDataSyncState heartRateSyncState; // 实时心率同步状态
	// The _connectType flag from connect. reconnect passes it back to connect, so a retried
	// session keeps the call-service choice.
	private boolean callServiceEnabled; // 是否启用call service

	// Only reconnectCount, callServiceEnabled, the pending write fields, characteristicEnabled,
	// voltageData and the heart-rate state are set here. Everything session-specific waits for
	// connect.
	public DeviceSyncWorker(String _deviceId, LsDeviceInfo _deviceInfo, Context _context) {
		super(_deviceId);
		super.init(_deviceId, _deviceInfo, _context);
		reconnectCount = 0;
		callServiceEnabled = false;
		pendingQueue = null;
		pendingPacket = null;
		characteristicEnabled = false;
		voltageData = null;
		heartRateSyncState = RealtimeHeartRateDataSyncState.UNKNOWN;
	}

	// Decides what to do on a connect timeout. A connected worker or disabled Bluetooth only logs.
	// Otherwise the worker stops scanning, closes GATT, goes back to FREE, blocks the calling
	// thread for 5 seconds and then posts reconnectTask. The retry is skipped if gattConnection
	// became null or cancelled was set during the wait.
	@Override
	protected void onConnectTimeout() {
		try {
			if (DeviceConnectState.CONNECTED_SUCCESS == connectState) {
				String text = "no permission to cancel device connection,state=" + connectState;
				printLog(composeLogMessage(deviceAddress, text, LogLevel.Warning_Message, null, true));
			} else if (!BleManager.getInstance().isBluetoothEnabled()) {
				String msg = "unhandle connection request,bluetooth status error..";
				printLog(createLogMessage(deviceAddress, msg, LogLevel.Warning_Message, null, false));
			} else {
				stopScanning();
				closeGatt();
				connectStatus = ConnectStatus.FREE;
				try {
					// cancelled is cleared right before the wait, so only a cancel that arrives
					// during these 5 seconds stops the retry.
					cancelled = false;
					Thread.sleep(5000);
					if (gattConnection == null) {
						return;
					}
					if (!cancelled) {
						// reconnectCount becomes three times itself: 1 gives 3, 2 gives 6, and 0
						// stays 0. connect clears the cached device only when the count is even,
						// so this parity matters there.
						reconnectCount += (reconnectCount * 2);
						handler.post(reconnectTask);
					}
				} catch (InterruptedException e) {
					LogCenter.getInstance().writeLog(deviceAddress, LogLevel.Warning_Message, false, "failed to reconnect device,has excception when thread sleep...", null);
					e.printStackTrace();
					// An interrupted wait still schedules the retry, delayed by another 5 seconds
					// on the handler, unless the GATT is gone or the connect was cancelled.
					if (gattConnection != null && !cancelled) {
						handler.postDelayed(reconnectTask, 5000);
					}
				}
			}
		} catch (Exception e) {
			String msg = "faield to handle connection time out,has exception...";
			printLog(composeLogMessage(deviceAddress, msg, LogLevel.Warning_Message, null, false));
			e.printStackTrace();
		}
	}

	/**
	 * 处理连接状态
	 */
	void handleConnectState(DeviceConnectState _status) {
		// Every state goes to notifyConnectState first. Failure and disconnect also mark the
		// caller service unavailable and fail any pending heart-rate callback with code 24. The
		// four listed states are then forwarded to the service callback.
		notifyConnectState(_status);
		if (DeviceConnectState.CONNECTED_FAILED == _status || DeviceConnectState.DISCONNECTED == _status) {

			if (getServiceCallback() != null) {
				getServiceCallback().onCallerServiceStateChanged(deviceAddress, CallerServiceState.UNAVAILABLE);
			}
			// A drop while still syncing in CONNECT_DEVICE or SET_INDICATE_FOR_CHARACTERISTICS
			// returns here. In that case the heart-rate failure and the service's
			// onConnectStateChanged below are skipped, and only notifyConnectState has run.
			if (connectStatus == ConnectStatus.SYNCING
					&& (currentStep == CommandType.SET_INDICATE_FOR_CHARACTERISTICS || currentStep == CommandType.CONNECT_DEVICE)) {
				return;
			}
			notifyHeartRateSyncResult(false, 24);
		}

		// Any other DeviceConnectState value only reaches notifyConnectState.
		if ((DeviceConnectState.CONNECTED_SUCCESS == _status || DeviceConnectState.DISCONNECTED == _status || DeviceConnectState.CONNECTED_FAILED == _status || DeviceConnectState.CONNECTING == _status)) {
			if (getServiceCallback() != null) {
				getServiceCallback().onConnectStateChanged(getDeviceKey(), _status, this);
			}
		}
	}

	/**
	 * 发送数据包
	 */
	@SuppressLint("InlinedApi")
	private void sendPacket(byte[] _packet, boolean _secondaryEnabled, PacketProfile _profile, PacketType _flag) {
		// Uses the same monitor as handlePushCommand, which calls this method while holding it.
		// The secondary flag overrides protocolType and always selects the push service. A
		// protocolType outside the listed ones leaves both UUIDs null when they reach writePacket.
		// continueSync runs after every queued write.
		synchronized (this) {
			UUID serviceId = null;
			UUID characterId = null;
			if (_secondaryEnabled) {
				serviceId = PacketUuids.PUSH_SERVICE;
				characterId = PacketUuids.PUSH_CHARACTERISTIC;

			} else if (protocolType == ProtocolType.A5) {
				serviceId = PacketUuids.A5_SERVICE;
				characterId = PacketUuids.A5_CHARACTERISTIC;
			} else if (protocolType == ProtocolType.WECHAT_PEDOMETER || protocolType == ProtocolType.WECHAT_CALL_PEDOMETER || protocolType == ProtocolType.WECHAT_WEIGHT_SCALE) {
				serviceId = PacketUuids.WECHAT_SERVICE;
				characterId = PacketUuids.WECHAT_CHARACTERISTIC;
			}
			writePacket(_packet, serviceId, characterId, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, _profile, _flag);
			continueSync();
		}
	}

	/**
	 * 发送消息推送
	 */
	private void sendCallMessage(String _messageKey, PhoneState _status) {
		// Call pushes always go to the push characteristic. For RINGING, the message key is turned
		// into hex packet strings, and each is converted to bytes and written in order. Any other
		// phone state writes one fixed six-byte packet.
		UUID serviceId = PacketUuids.PUSH_SERVICE;
		UUID characterId = PacketUuids.PUSH_CHARACTERISTIC;
		PacketProfile packetProfile = PacketProfile.PUSH_CALL_MESSAGE;
		PacketType processFlag = PacketType.RESPONSE_CALL_MESSAGE;
		if (_status == PhoneState.RINGING) {
			List<String> packetList = PedometerParser.buildRequest(_messageKey);
			// A null list from buildRequest writes nothing and only logs.
			if (packetList != null) {
				PushRecord pushItem = new PushRecord();
				pushItem.setTime(System.currentTimeMillis());
				pushItem.setType(1);
				for (String str : packetList) {
					byte[] packetBytes = ByteUtils.hexToBytes(str.toCharArray());
					writePacket(packetBytes, serviceId, characterId, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, packetProfile, processFlag);
				}
				// continueSync runs only once writeCompleted is set, which happens in the last
				// branch of handleCharacteristicNotify. Before that point the writes stay queued.
				if (writeCompleted) {
					continueSync();
				}
			} else {
				String text = "Warning,failed to send telephony call message to device..reason call message" + packetList;
				Logger.log(this, text, 1);
			}
		} else {
			byte[] packetBytes = new byte[] { (byte) 0x01, (byte) 0x04, (byte) 0x01, (byte) 0x02, (byte) 0x00, (byte) 0x03 };
			writePacket(packetBytes, serviceId, characterId, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, packetProfile, processFlag);
			if (writeCompleted) {
				continueSync();
			}
		}
	}

	/**
	 * 发送AA协议数据包到微信设备
	 */
	private void sendPacketList(List _packets, PacketType _flag) {
		// Writes each element to the WeChat characteristic as an A5-style response command. Square
		// brackets are stripped from the element's toString, so an element printing as "[AB01]" is
		// written as "AB01". A null or empty list writes nothing, and callers run continueSync
		// themselves.
		if (_packets != null && _packets.size() > 0) {
			UUID serviceId = PacketUuids.WECHAT_SERVICE;
			UUID characterId = PacketUuids.WECHAT_CHARACTERISTIC;

			for (int i = 0; i < _packets.size(); i++) {
				writeHexPacket(_packets.get(i).toString().replace("[", "").replace("]", ""), serviceId, characterId, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PacketProfile.PACKET_RESPONSE_COMMAND,
						_flag);
			}
		}
	}

	/**
	 * 通知实时心率同步状态
	 */
	private void notifyHeartRateSyncResult(boolean result, int code) {
		// Fires the callback once and clears it, so repeated failures or successes report only the
		// first result.
		if (heartRateSyncCallback != null) {
			printLog(createLogMessage(this.deviceId, "callback realtime heart rate sync state=" + result + "[" + code + "]", LogLevel.Callback_Message, null, true));
			if (result) {
				heartRateSyncCallback.onSuccess(deviceAddress);
			} else {
				heartRateSyncCallback.onFailure(code);
			}
			heartRateSyncCallback = null;
		}
	}

	/**
	 * handle protocol flow
	 */
	void handleProtocolStep(CommandType _step) {
		// A null step is only logged and stops the flow. Each case either does that step's work or
		// immediately moves on, and any step without a case cancels the sync.
		if (_step == null) {
			printLog(buildLogMessage(deviceAddress, "failed to handle protocol step,is null", LogLevel.Warning_Message, null, true));
			return;
		}
		switch (_step) {
		// 读取设备基本信息
		case READ_DEVICE_INFO:
			// Device info needs no action here, so the flow recurses straight into the following
			// step.
			handleProtocolStep(nextStep());
			break;
		// 为指定的服务特征设置indicate
		case SET_INDICATE_FOR_CHARACTERISTICS: {
			// Clears the handshake flags before enabling notifications. The auth steps rely on
			// authReceived and writeCompleted starting false for each attempt.
			protocolCode = null;
			characteristicEnabled = false;
			authReceived = false;
			writeCompleted = false;
			// 使用call service并且切换到CALL_SERVICE后，将GattService 设置为CALL_SERVICE
			if (DeviceManager.getInstance().isCallServiceDevice(deviceAddress)) {
				gattServiceType = GattServiceType.CALL_SERVICE;
			}
			// When gattServiceType is ALL and no user-defined service is set, the queue stays null
			// when it reaches enableCharacteristics.
			Queue queue = null;
			if (userDefinedService) {
				gattServiceType = GattServiceType.USER_DEFINED;
				queue = CommonUtils2.buildCharacteristicQueue(syncStackBuilder.getServices(), gattServiceType);
				// The type is switched back to ALL after the queue is built, so later
				// isPushSupported checks see ALL rather than USER_DEFINED.
				gattServiceType = GattServiceType.ALL;
				characteristicEnabled = true;
			} else if (GattServiceType.CALL_SERVICE == gattServiceType || GattServiceType.USER_DEFINED == gattServiceType) {
				queue = CommonUtils2.buildCharacteristicQueue(syncStackBuilder.getServices(), gattServiceType);
			}
			enableCharacteristics(null, queue);
		}
			break;
		// 发送认证回复
		case WRITE_AUTH_RESPONSE:
			Logger.log(this, "Reply logon request..........", 3);
			String messageCode = "01";
			// The reply is framed with the serial number of the received request packet, so the
			// device can match it. This fails if no A5 packet has been stored in lastDataPackage
			// yet.
			byte[] messageData = PacketBuilder.buildUserInfoCommand(messageCode, protocolCode);
			String serialNumber = lastDataPackage.getPacketSerialNumber();
			byte[] response = packetBuilder.encodeFrames(serialNumber, messageData, protocolCode);
			sendPacket(response, false, PacketProfile.PACKET_RESPONSE_COMMAND, PacketType.RESPONSE_A5_AUTH);
			break;
		// 发送登录响应
		case WRITE_AUTH_RESPONSE_FOR_WECHAT:
			// The WeChat login and init replies were already written by handleWechatResponse, so
			// these steps only advance the queue.
			continueSync();
			break;
		// 发送初始化处理结果
		case WRITE_INIT_RESPONSE_FOR_WECHAT:
			continueSync();
			break;

		// The flow rests here until data packets arrive, and handleWechatResponse only accepts
		// data in this step.
		case WAITING_TO_RECEIVE_DATA:
			Logger.log(this, "waiting to receive the measure data ...", 2);
			break;
		// Any step without a case, such as CONNECT_DEVICE reaching this method, cancels the
		// session through resetSyncState(CANCEL).
		default:
			Logger.log(this, "Error,failed to handle next working flow..." + describeStep(), 3);
			resetSyncState(DisconnectStatus.CANCEL);
			break;
		}
	}

	@SuppressLint("InlinedApi")
	void handleReceivedPacket(DeviceDataPackage _packet) {
		// Acknowledges an A5 packet. The command string is read as hex (for example "1A" gives 26)
		// and compared with profile command values. An EXCEPTION profile is only logged and gets
		// no reply.
		String profileCode = _packet.getPacketCommand();
		String serialNumber = _packet.getPacketSerialNumber();
		if (PedometerParser.parseProfile(profileCode) == PacketProfile.EXCEPTION) {
			String msg = "failed to parse data package command,has exception..." + _packet.toString();
			printLog(buildLogMessage(deviceAddress, msg, LogLevel.Warning_Message, null, true));
		} else {
			int profilePacket = Integer.parseInt(profileCode, 16);
			// The packet and its command version are stored before replying, because encodeFrames
			// here and in every later A5 push uses protocolCode.
			lastDataPackage = _packet;
			protocolCode = lastDataPackage.getCommandVersion();
			// 设备信息确认
			if (PacketProfile.PEDOMETER_DEVIE_INFO.getCommndValue() == profilePacket) {
				PedometerSettings pedometerItem = PacketSender.getInstance().getPedometerSettings(deviceAddress);
				// When no settings are registered for this address, the default pedometer settings
				// are sent instead.
				byte[] messageData = (pedometerItem == null) ? PacketBuilder.buildDeviceInfoCommand(PacketBuilder.defaultPedometerSettings()) : PacketBuilder.buildDeviceInfoCommand(pedometerItem);
				byte[] messageCode = packetBuilder.encodeFrames(serialNumber, messageData, protocolCode);
				sendPacket(messageCode, false, PacketProfile.PACKET_RESPONSE_COMMAND, PacketType.RESPONSE_A5_DATA_CONFIRM);
			}
			// 运动模式
			else if (PacketProfile.SPORTS_MODE_NOTIFY.getCommndValue() == profilePacket) {
				handleSportsModePacket(_packet);
			}
			// 默认数据包确认
			else {
				// Default acknowledgement: code "01" plus the received command, framed with the
				// received serial number.
				String messageCode = "01";
				byte[] messageData = PacketBuilder.buildStringCommand(messageCode, profileCode);
				byte[] messageByte = packetBuilder.encodeFrames(serialNumber, messageData, protocolCode);
				sendPacket(messageByte, false, PacketProfile.PACKET_RESPONSE_COMMAND, PacketType.RESPONSE_A5_DATA_CONFIRM);
			}
		}

	}

	/**
	 * 处理运动模式信息
	 */
	private void handleSportsModePacket(DeviceDataPackage _packet) {
		// Answers the device's GPS query for running mode. The data is parsed and then rejected,
		// with only a log, when it is unparsable, when its status is non-zero, or when its request
		// type is not RUNNING_LOCUS.
		String param = _packet.getData();
		if ("AA01".equalsIgnoreCase(_packet.getCommandVersion())) {
			// With command version "AA01", the first four characters are dropped before parsing;
			// ten characters of data leave six. substring(4) requires at least four characters.
			param = new String(_packet.getData().substring(4));
		}
		SportsModeInfo _modeItem = PacketParser.parseSportsMode(param);

		if (_modeItem == null) {
			String text = "failed to parse sports mode,has exception...";
			printLog(buildLogMessage(deviceAddress, text, LogLevel.Warning_Message, null, false));
			return;
		}
		if (_modeItem.getStatus() != 0) {
			String text = "no permission to get the sport status,is end >>" + _modeItem.toString();
			printLog(buildLogMessage(deviceAddress, text, LogLevel.Warning_Message, null, false));
			return;
		}
		if (_modeItem.getRequestType() != SportsMode.RUNNING_LOCUS.getValue()) {
			String text = "no permission to check gps status,undefine >>" + _modeItem.toString();
			printLog(buildLogMessage(deviceAddress, text, LogLevel.Warning_Message, null, false));
			return;
		}
		String serialNumberIn = _packet.getPacketCommand();
		String serialNumber = _packet.getPacketSerialNumber();
		// The current GPS state from PacketSender goes into the reply. The first argument is the
		// received command code, not the serial number; the serial is used only for framing.
		byte[] contentBytes = PacketBuilder.buildSportsModeCommand(serialNumberIn, PacketSender.getInstance().getGpsState(), SportsMode.RUNNING_LOCUS);
		byte[] messageByte = packetBuilder.encodeFrames(serialNumber, contentBytes, protocolCode);
		sendPacket(messageByte, false, PacketProfile.PACKET_RESPONSE_COMMAND, PacketType.RESPONSE_A5_DATA_CONFIRM);
	}

	/**
	 * 回调特征值启用状态
	 */
	void handleCharacteristicEnabled(CharacteristicStatus _status, UUID _service, UUID _character) {
		// A heart-rate characteristic reports success and continues the queue. For any other
		// characteristic, a user-defined service re-runs the SET_INDICATE step, and otherwise the
		// flow advances.
		if (_character != null && _character.equals(PacketUuids.HEART_RATE_CHARACTERISTIC)) {
			notifyHeartRateSyncResult(true, 0);
			continueSync();
		} else {
			if (userDefinedService) {
				currentStep = CommandType.SET_INDICATE_FOR_CHARACTERISTICS;
				handleProtocolStep(currentStep);
			} else {
				handleProtocolStep(nextStep());
			}
		}
	}

	/**
	 * 回调特征值notify状态
	 */
	void handleCharacteristicNotify(CharacteristicStatus _status, UUID _service, UUID _character) {
		// Besides the heart-rate case, an active upgrade with both file and callback hands the
		// notify over to UpgradeManager. Every other notify marks writes as possible and, if the
		// login arrived earlier, starts the auth reply.
		if (_character != null && _character.equals(PacketUuids.HEART_RATE_CHARACTERISTIC)) {
			notifyHeartRateSyncResult(true, 0);
			continueSync();
		} else if (DeviceUpgradeStatus.UPGRADING == upgradeStatus && upgradeFile != null && upgradeCallback != null) {
			String upgradeMessage = "send upgrade notification from sync worker...";
			printLog(buildLogMessage(deviceAddress, upgradeMessage, LogLevel.Upgrade_Message, null, true));
			UpgradeManager.getInstance().notifyUpgrade(deviceAddress, upgradeFile, upgradeListener);
		} else {
			writeCompleted = true;
			// Pairs with the login branch of handleWechatResponse: whichever of the login packet
			// and this notify arrives second is the one that runs the auth step.
			if (authReceived && currentStep == CommandType.SET_INDICATE_FOR_CHARACTERISTICS) {
				currentStep = nextStep();
				if (currentStep == CommandType.WRITE_AUTH_RESPONSE || currentStep == CommandType.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
					handleProtocolStep(currentStep);
				}
			}
		}
	}

	/**
	 * dispatch data package
	 */
	private void dispatchDataPackage(DeviceDataPackage _packet) {
		// Called for type-1 handler messages. Packets with an EXCEPTION profile are dropped after
		// logging. For "AA01" packets the first four characters of data are removed, the same way
		// handleSportsModePacket does.
		if (_packet == null) {
			printLog(buildLogMessage(deviceAddress, "failed to call back data package,is null...", LogLevel.Warning_Message, null, true));
		} else {
			PacketProfile profile = PedometerParser.parseProfile(_packet.getPacketCommand());
			if (profile == PacketProfile.EXCEPTION) {
				printLog(buildLogMessage(deviceAddress, "failed to call back data package,has exception...", LogLevel.Warning_Message, null, true));
				return;
			}

			String result = "";
			if ("AA01".equalsIgnoreCase(_packet.getCommandVersion())) {
				result = _packet.getData().substring(4);
			} else {
				result = _packet.getData();
			}
			// 处理设备配置信息上传
			if (profile == PacketProfile.UPLOAD_DEVICE_CONFIG_INFO) {
				// The config type comes from characters 2 to 4 of the trimmed data: "0102…" gives
				// "02".
				String type = result.substring(2, 4);
				DeviceConfigInfoType deviceConfigInfoType = PacketParser.parseConfigInfoType(type);
				getPushManager().onDeviceConfigInfoReceived(deviceAddress, result, deviceConfigInfoType);
			} else {
				// 通知callback
				if (getServiceCallback() != null) {
					getServiceCallback().onDataReceived(deviceInfo, result, profile);
				}
			}
		}
	}

	/**
	 * 通知未发送完成的推送请求失败，并清空写入队列
	 */
	private void handleQueuedWrites() {
		// Drains the pending write queue. Only characteristic writes carrying a packet are looked
		// at, and of those only A5 push commands and WeChat alarm-clock pushes are reported as
		// failed with code 24. Other queued writes are dropped without a report.
		Queue queue = getPendingWrites();
		if (queue != null && queue.size() != 0) {
			// The size is read once before the loop, because each remove shrinks the queue.
			for (int i = 0, size = queue.size(); i < size; i++) {
				GattOperation operation = (GattOperation) queue.remove();
				if (operation != null && CharacteristicStatus.WRITE_CHARACTERISTIC == operation.getStatus()) {
					ResponsePacket packet = operation.getPacket();
					if (packet != null) {
						if (ProtocolType.A5 == protocolType && PacketType.RESPONSE_PUSH_COMMAND == packet.getResponseType()) {
							getPushManager().onPushFailed(deviceAddress, packet.getCmdCode(), 24);
						} else if ((ProtocolType.WECHAT_CALL_PEDOMETER == protocolType || ProtocolType.WECHAT_PEDOMETER == protocolType)
								&& PacketProfile.PUSH_ALARM_CLOCK_TO_PEDOMETER == packet.getCmdCode()) {
							getPushManager().onPushFailed(deviceAddress, packet.getCmdCode(), 24);
						}
					}
				}
			}
			// Only reached when the queue held something, so an empty queue is left untouched.
			clearPendingWrites();
		}
	}

	// Only a timed-out heart-rate enable is handled: it fails the heart-rate callback with code 28
	// and lets the queue move on. Other enable timeouts do nothing here.
	@Override
	protected void onEnableCharacteristicTimeout(GattOperation _operation) {
		if (_operation != null && _operation.getStatus() == CharacteristicStatus.ENABLE_CHARACTERISTIC && _operation.getCharacteristic() != null && PacketUuids.HEART_RATE_CHARACTERISTIC.equals(_operation.getCharacteristic())) {
			printLog(createLogMessage(this.deviceId, "failed to sync heart rate,timeout", LogLevel.Callback_Message, null, true));
			notifyHeartRateSyncResult(false, 28);
			continueSync();
		}
	}

	// Uses the same test as the enable timeout, including the ENABLE_CHARACTERISTIC status check,
	// and gives the heart-rate callback the same failure.
	@Override
	protected void onNotifyCharacteristicTimeout(GattOperation _operation) {
		if (_operation != null && _operation.getStatus() == CharacteristicStatus.ENABLE_CHARACTERISTIC && _operation.getCharacteristic() != null && PacketUuids.HEART_RATE_CHARACTERISTIC.equals(_operation.getCharacteristic())) {
			printLog(createLogMessage(this.deviceId, "failed to sync heart rate,timeout", LogLevel.Callback_Message, null, true));
			notifyHeartRateSyncResult(false, 28);
			continueSync();
		}

	}

	/**
	 * write user info
	 */
	private void writeUserInfo(DeviceDataPackage _packet) {
		// Builds the WeChat acknowledgement for a step-data packet. When settings exist, the
		// payload carries weight, height and step target. Height is multiplied by 100, so 1.75
		// becomes 175.0. Without settings, only the command is acknowledged.
		List<String> result = null;
		PedometerSettings settings = PacketSender.getInstance().getPedometerSettings(deviceAddress);
		if (settings != null) {
			float weight = settings.getWeight();
			float height = settings.getHeight() * 100;
			int steps = settings.getStepTarget();
			String packet = com.calrovia.ble.protocol.packet.PacketBuilder.buildPayloadString(_packet.getPacketCommand(), weight, height, steps, 0);
			result = com.calrovia.ble.protocol.packet.PacketBuilder.buildFlaggedPackets(_packet.getPacketSerialNumber(), true, packet);
			String msg = "write user info{height=" + height + ", weight=" + weight + ", stepsTarget=" + steps + "}, cmd=" + _packet.getPacketCommand();
			printLog(createLogMessage(this.deviceId, msg, LogLevel.Operating_Msg, null, true));
		} else {
			result = com.calrovia.ble.protocol.packet.PacketBuilder.buildFlaggedPackets(_packet.getPacketSerialNumber(), true, _packet.getPacketCommand());
			String msg = "write default user info = " + _packet.getPacketCommand();
			printLog(createLogMessage(this.deviceId, msg, LogLevel.Operating_Msg, null, true));
		}
		sendPacketList(result, PacketType.RESPONSE_WECHAT_DATA_CONFIRM);
	}

	final void handleWechatResponse(DeviceDataPackage _packet) {
		// 请求登录
		if (10001 == _packet.getDataType()) {
			sendPacketList(com.calrovia.ble.protocol.packet.PacketBuilder.buildPacketsFromRequest(_packet.getPacketSerialNumber()), PacketType.RESPONSE_WECHAT_AUTH);
			authReceived = true;
			if (writeCompleted) {
				currentStep = nextStep();
				// After a login, the only valid next step is WRITE_AUTH_RESPONSE_FOR_WECHAT.
				// Anything else cancels the session.
				if (currentStep == CommandType.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
					handleProtocolStep(currentStep);
				} else {
					String msg = "next step is error when receive auth pqcket >> " + describeStep();
					printLog(buildLogMessage(deviceAddress, msg, LogLevel.Program_Exception, null, false));
					resetSyncState(DisconnectStatus.CANCEL);
				}
			}
		}
		// 初始化
		else if (10003 == _packet.getDataType()) {
			// A WeChat device is reported as CONNECTED_SUCCESS here, on its init packet, before
			// the time-sync reply is queued.
			initialized = true;
			handleConnectState(DeviceConnectState.CONNECTED_SUCCESS);
			sendPacketList(com.calrovia.ble.protocol.packet.PacketBuilder.buildTimeSyncPackets(_packet.getPacketSerialNumber()), PacketType.RESPONSE_WECHAT_INIT);
			// The step handler is run only if the flow has already reached the init step. That
			// handler just continues the queue.
			if (currentStep == CommandType.WRITE_INIT_RESPONSE_FOR_WECHAT) {
				handleProtocolStep(currentStep);
			}
		}
		// 接收到测量数据
		else if (10002 == _packet.getDataType()) {
			// The first data packet after init moves the flow one step on. If that step is not
			// WAITING_TO_RECEIVE_DATA, the packet is rejected below and the session cancelled.
			if (currentStep == CommandType.WRITE_INIT_RESPONSE_FOR_WECHAT) {
				currentStep = nextStep();
			}
			if (currentStep == CommandType.WAITING_TO_RECEIVE_DATA) {
				PacketProfile profile = com.calrovia.ble.protocol.packet.PacketBuilder.profileFromCode(_packet.getPacketCommand());
				// 步数数据
				if (PacketProfile.PEDOMETER_DATA_80 == profile || PacketProfile.PEDOMETER_DATA_C7 == profile) {
					writeUserInfo(_packet);
					continueSync();
					if (getServiceCallback() != null) {
						getServiceCallback().onDataReceived(deviceInfo, _packet.getData(), profile);
					}
				}
				// 操作配置
				else if (PacketProfile.PEDOMETER_DATA_8C == profile) {
					// Characters 2 to 4 of the data name the push being confirmed. "92" matches
					// the first byte that sendPushCommand writes, so it completes the reminder
					// push; any other code completes the alarm-clock push.
					String code = _packet.getData().substring(2, 4);
					List<String> list = com.calrovia.ble.protocol.packet.PacketBuilder.buildDoubleFlaggedPackets(_packet.getPacketSerialNumber(), true, _packet.getPacketCommand(), code);
					PacketProfile summitProfile = PacketProfile.PUSH_ALARM_CLOCK_TO_PEDOMETER;
					if ("92".equalsIgnoreCase(code)) {
						summitProfile = PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER;
					}
					getPushManager().onPushCompleted(deviceAddress, summitProfile);
					sendPacketList(list, PacketType.RESPONSE_WECHAT_DATA_CONFIRM);
					continueSync();
				} else {
					// Any other profile gets a plain flagged acknowledgement and is then forwarded
					// to the service callback.
					List<String> result = com.calrovia.ble.protocol.packet.PacketBuilder.buildFlaggedPackets(_packet.getPacketSerialNumber(), true, _packet.getPacketCommand());
					sendPacketList(result, PacketType.RESPONSE_WECHAT_DATA_CONFIRM);
					if (getServiceCallback() != null) {
						getServiceCallback().onDataReceived(deviceInfo, _packet.getData(), profile);
					}
					continueSync();
				}

			} else {
				String msg = "no login packet were received,reject connection  >> " + describeStep();
				printLog(buildLogMessage(deviceAddress, msg, LogLevel.Warning_Message, null, false));
				resetSyncState(DisconnectStatus.CANCEL);
			}
		}
	}

	@SuppressLint("NewApi")
	void resetSyncState(DisconnectStatus _status) {
		// The pending voltage and heart-rate callbacks are dropped without being called. Queued
		// pushes are failed before the disconnect status is reported.
		super.clearState();
		heartRateSyncCallback = null;
		voltageCallback = null;
		userDefinedService = false;
		// 处理未完成的发送请求
		handleQueuedWrites();
		// 通知service设备不可用
		if (characteristicEnabled && getServiceCallback() != null) {
			characteristicEnabled = false;
			getServiceCallback().onCallerServiceStateChanged(deviceAddress, CallerServiceState.UNAVAILABLE);
		}
		// REQUEST resets come from disconnect, reconnect and runSyncWorker. They clear state
		// without sending a disconnect status.
		if (DisconnectStatus.REQUEST != _status) {
			notifyDisconnectStatus(_status);
		}
		PacketSender.getInstance().unregisterDevice(deviceAddress);
	}

	// 设置为断开连接
	@Override
	public void disconnect() {
		// The connection is closed and resources released before resetSyncState fails the queued
		// pushes.
		super.closeConnection();
		super.releaseResources();
		resetSyncState(DisconnectStatus.REQUEST);
	}

	@Override
	protected void reconnect() {
		// Refused while an upgrade with both a file and a callback is running. With Bluetooth off,
		// it only logs, after first calling runSyncWorker when BluetoothState.state is 0xff.
		// Otherwise it retries while shouldRetry(5, 3) allows, and when that refuses it resets and
		// resumes scanning.
		try {
			if (DeviceUpgradeStatus.UPGRADING == upgradeStatus) {
				if (upgradeFile != null && upgradeCallback != null) {
					reconnectBlocked = true;
					String msg = "no permission to reconnect device,upgrade status error >> " + upgradeStatus;
					printLog(createLogMessage(deviceAddress, msg, LogLevel.Reconnect_Message, null, false));
					return;
				}
			}
			if (!BleManager.getInstance().isBluetoothEnabled()) {
				if (BluetoothState.state == 0xff) {
					String msg = "bluetooth state reset=" + BluetoothState.state + "; init reconnect[" + deviceAddress + "]";
					printLog(buildLogMessage(deviceAddress, msg, LogLevel.Reconnect_Message, null, true));
					this.runSyncWorker();
				}
				// There is no else before this line, so the failure is logged even after
				// runSyncWorker has been started above.
				String msg = "failed to reconnect device,bluetooth unavailiable=" + BluetoothState.state;
				printLog(createLogMessage(deviceAddress, msg, LogLevel.Reconnect_Message, null, false));
			} else if (super.shouldRetry(5, 3)) {
				prepareReconnect();
				reconnectBlocked = false;
				// Each attempt adds one to the count, so after resetReconnectCount (2) the first
				// retry is attempt 3.
				reconnectCount += 1;
				String deviceState = "reconnect syncing device[" + deviceAddress + "]; count=" + reconnectCount;
				Logger.log(this, deviceState, 1);
				LogCenter.getInstance().writeLog(deviceAddress, LogLevel.Reconnect_Message, true, deviceState, null);
				// A fresh command queue is built from deviceInfo for every attempt.
				Queue queue = SyncStackBuilder.createSyncQueue(deviceInfo);
				// A known BluetoothDevice is reconnected through connect, which also restores the
				// call-service choice. Otherwise connectByAddress is used.
				BluetoothDevice connectingDevice = BleManager.getInstance().findDevice(deviceAddress);
				if (connectingDevice != null) {
					connect(connectingDevice, queue, callServiceEnabled, ConnectStatus.SYNCING);
				} else {
					connectByAddress(deviceAddress, queue, ConnectStatus.SYNCING);
				}
			} else {
				String msg = "resume scanning=" + reconnectCount + " ;lastCacheTime:" + getLastCacheTime() + "; from[" + deviceAddress + "]";
				printLog(buildLogMessage(deviceAddress, msg, LogLevel.Cancel_Reconnect, null, true));
				resetSyncState(DisconnectStatus.REQUEST);
				closeConnection();
				getServiceCallback().resumeScanning(deviceInfo, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogCenter.getInstance().writeLog(deviceAddress, LogLevel.Warning_Message, false, "failed to reconnect device,has exception...", null);
		}
	}

	final void runSyncWorker() {
		// An active worker is reset and closed first. If an upgrade is flagged but PacketRules
		// does not report the file as upgrading, the upgrade notification is sent again.
		if (this.isActive()) {
			resetSyncState(DisconnectStatus.REQUEST);
			this.closeConnection();
			// The upgrade is resumed only when one is flagged but PacketRules does not report
			// the file as upgrading.
			if (!PacketRules.getInstance().isUpgrading(upgradeFile) && DeviceUpgradeStatus.UPGRADING == upgradeStatus) {
				if (upgradeCallback != null) {
					String upgradeMessage = "send upgrade notification from sync worker...";
					printLog(buildLogMessage(deviceAddress, upgradeMessage, LogLevel.Upgrade_Message, null, true));
					UpgradeManager.getInstance().notifyUpgrade(deviceAddress, upgradeFile, upgradeListener);
				}
			}
		} else if (!super.shouldRetry(5, 3)) {
			String msg = "resume scanning=" + reconnectCount + "; lastCacheTime:" + getLastCacheTime() + "; from[" + deviceAddress + "]";
			printLog(buildLogMessage(deviceAddress, msg, LogLevel.Cancel_Reconnect, null, true));
			resetSyncState(DisconnectStatus.REQUEST);
			closeConnection();
			getServiceCallback().resumeScanning(deviceInfo, this);

		} else {
			// Retry path: this waits 5 seconds on the calling thread like onConnectTimeout does,
			// but leaves reconnectCount unchanged. Without a GATT connection nothing happens.
			if (gattConnection != null) {
				closeGatt();
				LogCenter.getInstance().writeLog(deviceAddress, LogLevel.Abnormal_Disconnect, true, describeStep(), null);
				connectStatus = ConnectStatus.FREE;
				try {
					cancelled = false;
					Thread.sleep(5000);
					if (gattConnection == null) {
						return;
					}
					if (!cancelled) {
						handler.post(reconnectTask);
					}
				} catch (InterruptedException e) {
					LogCenter.getInstance().writeLog(deviceAddress, LogLevel.Warning_Message, false, "failed to reconnect device,has excception when thread sleep...", null);
					e.printStackTrace();
					if (gattConnection != null && !cancelled) {
						handler.postDelayed(reconnectTask, 5000);
					}
				}
			}
		}
	}

	/**
	 * 发送提醒列表
	 */
	private void sendAlarmClockPush(PacketRequest _request) {
		// WeChat call pedometers get the request's packets, or the default packets when the list
		// is null or empty. A5 frames the raw data with the fixed push serial "8000". For any
		// other protocol, this method writes nothing.
		if (ProtocolType.WECHAT_CALL_PEDOMETER == protocolType) {
			if (_request.getPacketList() == null || _request.getPacketList().size() == 0) {
				List<String> result = com.calrovia.ble.protocol.packet.PacketBuilder.buildDefaultPackets();
				sendPacketList(result, PacketType.RESPONSE_WECHAT_DATA_CONFIRM);
			} else {
				sendPacketList(_request.getPacketList(), PacketType.RESPONSE_WECHAT_DATA_CONFIRM);
			}
			continueSync();
			// Completion is reported at once only on the call-service path. Otherwise it comes
			// later from the 8C echo handled in handleWechatResponse.
			if (callServiceEnabled && gattServiceType == GattServiceType.CALL_SERVICE) {
				getPushManager().onPushCompleted(deviceAddress, PacketProfile.PUSH_ALARM_CLOCK_TO_PEDOMETER);
			}
		} else if (ProtocolType.A5 == protocolType) {
			byte[] packet = packetBuilder.encodeFrames("8000", _request.getData(), protocolCode);
			sendPacket(packet, false, _request.getProfile(), PacketType.RESPONSE_PUSH_COMMAND);
		}
	}

	/**
	 * 发送通知提醒
	 */
	private void sendPushCommand(PacketRequest _request) {
		byte[] sendData = _request.getData();
		if (ProtocolType.WECHAT_CALL_PEDOMETER == protocolType) {
			// The request's own data array is changed in place: its first byte becomes 0x92, so
			// the array must not be empty. The 8C echo uses the same code to confirm this push.
			sendData[0] = (byte) 0x92;
			List<String> packetsList = com.calrovia.ble.protocol.packet.PacketBuilder.buildEncryptedPackets(sendData);
			sendPacketList(packetsList, PacketType.RESPONSE_WECHAT_DATA_CONFIRM);
			continueSync();
		} else if (ProtocolType.A5 == protocolType) {
			// A5 pushes share the fixed serial "8000" and are sent with the reminder profile
			// regardless of the request's profile.
			String serialNumber = "8000";
			byte[] packet = packetBuilder.encodeFrames(serialNumber, sendData, protocolCode);
			sendPacket(packet, false, PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER, PacketType.RESPONSE_PUSH_COMMAND);
		}
	}

	/**
	 * 处理请求
	 */
	private void handlePushCommand(PacketRequest _request) {
		// Holds the same monitor as sendPacket. Profiles that isPushSupported rejects for this
		// protocol and service type are failed with code 8. ANCS and call messages also need
		// characteristicEnabled, and are otherwise dropped with only a log.
		synchronized (this) {
			PacketProfile packetProfile = _request.getProfile();
			if (PacketRules.isPushSupported(protocolType, gattServiceType, packetProfile)) {
				// 通知推送
				if (PacketProfile.PUSH_ANCS_MESSAGE == packetProfile) {
					if (!characteristicEnabled) {
						String msg = "no permission to send ancs message to device,characteristic no enable...";
						printLog(buildLogMessage(deviceAddress, msg, LogLevel.Warning_Message, null, true));
						return;
					}
					// The secondary flag routes ANCS data to the push characteristic whatever the
					// protocol.
					sendPacket(_request.getData(), true, packetProfile, PacketType.RESPONSE_CALL_MESSAGE);
				}
				// 发送通话
				else if (PacketProfile.PUSH_CALL_MESSAGE == packetProfile) {
					if (!characteristicEnabled) {
						String msg = "no permission to send call message to device,characteristic no enable...";
						printLog(buildLogMessage(deviceAddress, msg, LogLevel.Warning_Message, null, true));
						return;
					}
					CallMessage callMessageItem = _request.getCallMessage();
					sendCallMessage(callMessageItem.getMessage(), callMessageItem.getPhoneState());
				}
				// 闹钟提醒
				else if (PacketProfile.PUSH_ALARM_CLOCK_TO_PEDOMETER == packetProfile) {
					sendAlarmClockPush(_request);
				}
				// 通知推送
				else if (PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER == packetProfile) {
					sendPushCommand(_request);
				} else {
					// Any other supported profile is framed as an A5 push with serial "8000".
					// Config queries are tagged RESPONSE_QUERY_MESSAGE so their reply is told
					// apart from a push reply.
					byte[] packet = packetBuilder.encodeFrames("8000", _request.getData(), protocolCode);
					PacketType processFlag = PacketType.RESPONSE_PUSH_COMMAND;
					if (PacketProfile.QUERY_DEVICE_CONFIG_INFO == packetProfile) {
						processFlag = PacketType.RESPONSE_QUERY_MESSAGE;
					}
					sendPacket(packet, false, packetProfile, processFlag);
				}
			} else {
				String msg = "no permission to write push command to device with protocol =" + protocolType;
				printLog(createMessage(msg, 1));
				getPushManager().onPushFailed(deviceAddress, packetProfile, 8);
			}
		}
	}

	@Override
	protected void onReadCharacterTimeout(GattOperation _operation) {
		// Either way, a waiting voltage callback receives the failure values (null, -1, -1f, -1)
		// and is cleared. The queue only continues when Bluetooth is still on.
		String msg = "failed to read character,times out....";
		printLog(createLogMessage(deviceAddress, msg, LogLevel.Read_Character, null, false));
		if (!BleManager.getInstance().isBluetoothEnabled()) {
			String brm = "unhandle read character request,bluetooth status error..";
			printLog(createLogMessage(deviceAddress, brm, LogLevel.Warning_Message, null, false));
			if (voltageCallback != null) {
				voltageCallback.onVoltage(null, -1, -1f, -1);
				voltageCallback = null;
			}
		} else {
			continueSync();
			if (voltageCallback != null) {
				voltageCallback.onVoltage(null, -1, -1f, -1);
				voltageCallback = null;
			}
		}
	}

	@Override
	public void onPushCommandNotify(PacketRequest _request) {
		// Entry point for push requests. A null request or profile is ignored without a report.
		// Anything arriving while not CONNECTED_SUCCESS fails with code 7.
		if (_request == null || _request.getProfile() == null) {
			return;
		}
		printLog(createMessage("on push command notify with obj >>" + _request.toString(), 3));
		if (DeviceConnectState.CONNECTED_SUCCESS == connectState) {
			// Config queries also need protocolCode "AA01", which is taken from the last A5 packet
			// received. Without it they fail with code 7 as well.
			if (PacketProfile.QUERY_DEVICE_CONFIG_INFO == _request.getProfile() && !"AA01".equalsIgnoreCase(protocolCode)) {
				getPushManager().onPushFailed(deviceAddress, _request.getProfile(), 7);
			} else {
				handlePushCommand(_request);
			}
		} else {
			getPushManager().onPushFailed(deviceAddress, _request.getProfile(), 7);
		}
	}

	// 读取电压
	public void readVoltage(VoltageCallback _callback) {
		// A valid cached reading answers at once. A new read goes through requestCharacteristic
		// for "FCC8", and its result arrives in handleMessage with arg1 3. Every refusal answers
		// with (null, -1, -1f, -1).
		if (voltageData != null && voltageData.isValid()) {
			_callback.onVoltage(voltageData.getSourceData(), voltageData.getFlag(), voltageData.getValue(), voltageData.getBatteryPercent());
		} else {
			if (DeviceUpgradeStatus.UPGRADING == upgradeStatus) {
				if (upgradeFile != null && upgradeCallback != null) {
					String msg = "no permission to read device's voltage,status error >> " + upgradeStatus;
					printLog(buildLogMessage(deviceAddress, msg, LogLevel.Read_Character, null, false));
					_callback.onVoltage(null, -1, -1f, -1);
					return;
				}
			}
			// Refuses only when both checks fail. Connected in any step proceeds, and so does not
			// connected but already in WAITING_TO_RECEIVE_DATA.
			if (getConnectState() != DeviceConnectState.CONNECTED_SUCCESS && currentStep != CommandType.WAITING_TO_RECEIVE_DATA) {
				String message = "failed to read device voltage,status error >> " + getConnectState() + " ;flow >> " + currentStep;
				printLog(buildLogMessage(deviceAddress, message, LogLevel.Read_Character, null, false));
				_callback.onVoltage(null, -1, -1f, -1);
			} else {
				// The callback is stored before the request so that handleMessage or
				// onReadCharacterTimeout can answer it. A second call before the result replaces
				// the first callback.
				this.voltageCallback = _callback;
				List<String> characters = new ArrayList<String>();
				characters.add("FCC8");
				boolean result = super.requestCharacteristic(characters);
				if (!result) {
					String msg = "failed to read device voltage,unsupported...." + syncStackBuilder.getCharacteristics();
					printLog(buildLogMessage(deviceAddress, msg, LogLevel.Read_Character, null, false));
					_callback.onVoltage(null, -1, -1f, -1);
				}
			}
		}
	}

	@Override
	public void connect(BluetoothDevice _device, Queue _queue, boolean _connectType, ConnectStatus _status) {
		// Only a FREE worker accepts a connect. A null device, a device without an address, or a
		// null queue is logged and ignored.
		if (ConnectStatus.FREE != connectStatus) {
			String msg = "failed to send connect device request,status error=" + connectStatus;
			printLog(buildLogMessage(deviceInfo.getMacAddress(), msg, LogLevel.Warning_Message, null, false));
		} else if (_device != null && _device.getAddress() != null && _queue != null) {
			userDefinedService = false;
			gattServiceType = GattServiceType.ALL;
			// A new parser per connection means frames from an earlier session are not mixed in.
			packetBuilder = new PedometerParser(_device.getAddress(), packetCallback);
			callServiceEnabled = _connectType;
			protocolCode = null;
			writeCompleted = false;
			deviceProtocolType = ProtocolType.valueOf(deviceInfo.getProtocolType());
			protocolType = deviceProtocolType;
			initialized = false;
			characteristicEnabled = false;
			upgradeStatus = DeviceUpgradeStatus.UNKNOWN;
			upgradeFile = null;
			upgradeCallback = null;
			reconnectBlocked = false;
			// Call service is chosen only for the two WeChat pedometer protocols and only when
			// _connectType is true; otherwise gattServiceType stays ALL.
			if ((ProtocolType.WECHAT_CALL_PEDOMETER == deviceProtocolType || ProtocolType.WECHAT_PEDOMETER == deviceProtocolType) && _connectType) {
				gattServiceType = GattServiceType.CALL_SERVICE;
			}
			// CONNECTING is reported, and the address registered with PacketSender, before the
			// connect starts.
			handleConnectState(DeviceConnectState.CONNECTING);
			PacketSender.getInstance().registerDevice(_device.getAddress());
			BluetoothDevice oldDevice = BleManager.getInstance().findCachedDevice(_device.getAddress());
			if (oldDevice != null) {
				// The cached device is cleared only on even counts: 0, 2 and 6 clear it, while 1
				// and 3 keep it.
				if (reconnectCount % 2 == 0) {
					BleManager.getInstance().clearDeviceCache(oldDevice);
				}
			}
			super.startConnect(_device.getAddress(), _queue, syncCallback, _status);
		} else {
			String msg = "failed to send connect device request with BluetoothDevice=" + _device;
			printLog(buildLogMessage(deviceInfo.getMacAddress(), msg, LogLevel.Warning_Message, null, false));
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		// Messages without an object are dropped. arg1 3 carries raw voltage bytes and arg1 1 a
		// data package; any other arg1 is ignored.
		if (msg == null || msg.obj == null) {
			return;
		}
		// 电压
		if (3 == msg.arg1) {
			byte[] value = (byte[]) msg.obj;
			// The cache is updated even when nobody is waiting, so a later readVoltage can answer
			// from it.
			voltageData = PacketParser.parseVoltage(value);
			voltageData.setSourceData(value);
			int flag = voltageData.getFlag();
			float voltangeValue = voltageData.getValue();
			if (voltageCallback != null) {
				int _battery = 0;
				// Bit value 2 in the flag means the device sent a battery percentage: flag 3 uses
				// it, and flag 1 computes the percentage from the voltage and deviceInfo.
				if ((flag & 2) == 2) {
					_battery = voltageData.getBatteryPercent();
				} else {
					_battery = PacketParser.calculateBattery(deviceInfo, voltangeValue);
				}
				voltageCallback.onVoltage(value, flag, voltangeValue, _battery);
				// The callback is cleared after one answer, so each readVoltage receives at most
				// one result.
				voltageCallback = null;
				String message = "call back voltage value >> [" + voltangeValue + "," + _battery + "%], flag=" + FlagFormatter.toString(flag);
				LogCenter.getInstance().writeLog(deviceAddress, LogLevel.Data_Parse, true, message, null);
			}
		}
		// 数据包
		else if (1 == msg.arg1) {
			DeviceDataPackage packet = (DeviceDataPackage) msg.obj;
			dispatchDataPackage(packet);
		}
	}

	@Override
	public void connectByAddress(String _address, Queue _queue, ConnectStatus _status) {
		// Same reset as connect, but the address is first checked with
		// BluetoothAdapter.checkBluetoothAddress. Unlike connect, gattServiceType and
		// callServiceEnabled keep their earlier values.
		if (ConnectStatus.FREE != connectStatus) {
			String msg = "failed to send connect device request,status error=" + connectStatus;
			printLog(buildLogMessage(deviceInfo.getMacAddress(), msg, LogLevel.Warning_Message, null, false));
		} else if (BluetoothAdapter.checkBluetoothAddress(_address) && _queue != null) {
			packetBuilder = new PedometerParser(_address, packetCallback);
			userDefinedService = false;
			protocolCode = null;
			writeCompleted = false;
			initialized = false;
			characteristicEnabled = false;
			deviceProtocolType = ProtocolType.valueOf(deviceInfo.getProtocolType());
			protocolType = deviceProtocolType;
			upgradeStatus = DeviceUpgradeStatus.UNKNOWN;
			upgradeFile = null;
			upgradeCallback = null;
			reconnectBlocked = false;
			handleConnectState(DeviceConnectState.CONNECTING);
			PacketSender.getInstance().registerDevice(_address);
			BluetoothDevice oldDevice = BleManager.getInstance().findCachedDevice(_address);
			if (oldDevice != null) {
				// Same even-count rule as connect: the cached device is cleared on counts 0 and 2
				// and kept on 1 and 3.
				if (reconnectCount % 2 == 0) {
					BleManager.getInstance().clearDeviceCache(oldDevice);
				}
			}
			super.startConnect(_address, _queue, syncCallback, _status);
		} else {
			String msg = "failed to send connect device request with address=" + _address;
			printLog(buildLogMessage(deviceInfo.getMacAddress(), msg, LogLevel.Warning_Message, null, false));
		}

	}

	// Sets the count to 2, not 0. That is even, so the next connect clears the cached device, and
	// the next reconnect counts as attempt 3.
	public void resetReconnectCount() {
		String msg = "reset device's reconnect count:" + reconnectCount + "; time=" + currentTime();
		printLog(createLogMessage(deviceAddress, msg, LogLevel.Warning_Message, null, true));
		reconnectCount = 2;
	}
}
