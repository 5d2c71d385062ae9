/*
 * Builds LinkedList queues of CommandStep objects in the order a session should run them, for
 * firmware upgrade, DFU and data-sync sessions with BLE devices. Each step pairs a CommandType
 * with an optional byte payload, and the position of queue.add, not the order of construction,
 * fixes when a step runs. createSyncQueue picks a private builder from the device's protocol
 * string. createQueueForProtocol does the same from a ProtocolType value for three protocols and
 * leaves out the connect step. The A2, A3 and A3.1 builders also ask the PacketSender singleton
 * for user info, alarm clock, vibration and pedometer settings, and add a write step for each one
 * present before the disconnect step.
 */
package com.calrovia.ble.sync.stack;

import com.calrovia.ble.core.ConnectStatus;
import com.calrovia.ble.core.log.Logger;
import com.calrovia.ble.core.push.PacketSender;
import com.calrovia.ble.core.PacketBuilder;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerAlarmClock;
import com.calrovia.ble.bean.PedometerSettings;
import com.calrovia.ble.bean.VibrationVoice;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.util.ByteUtils;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * Holds only static factory methods and keeps no state, so each call returns a new queue that
 * shares no steps with earlier ones.
 */
public final class SyncStackBuilder {
	/**
	 * The private constructor stops instantiation, since every member is static.
	 */
	private SyncStackBuilder() {
	}

	/**
	 * A minimal upgrade flow of four fixed steps with no payloads: connect, enable indications,
	 * switch the device to upgrade mode, then wait for incoming data. It has no file-transfer
	 * step, so any image bytes must be sent by whatever handles the waiting step.
	 */
	public static Queue createDfuBasicQueue() {
		Queue queue = new LinkedList();
		CommandStep connectDeviceCmd = new CommandStep(CommandType.CONNECT_DEVICE, null);
		CommandStep setIndicationCmd = new CommandStep(CommandType.SET_INDICATE_FOR_CHARACTERISTICS, null);
		CommandStep writeModeCmd = new CommandStep(CommandType.WRITE_UPGRADE_MODE_TO_DEVICE, null);
		CommandStep receiveDataCmd = new CommandStep(CommandType.WAITING_TO_RECEIVE_DATA, null);
		queue.add(connectDeviceCmd);
		queue.add(setIndicationCmd);
		queue.add(writeModeCmd);
		queue.add(receiveDataCmd);
		return queue;
	}

	/**
	 * A full DFU flow of ten steps, none with a payload: start, image size, init and
	 * receive-firmware commands come before the file bytes, and validate and activate-and-reset
	 * come after them.
	 */
	public static Queue createDfuFullQueue() {
		Queue queue = new LinkedList();
		CommandStep connectDeviceCmd = new CommandStep(CommandType.CONNECT_DEVICE, null);
		CommandStep setIndicationCmd = new CommandStep(CommandType.SET_INDICATE_FOR_CHARACTERISTICS, null);
		CommandStep writeStartCmd = new CommandStep(CommandType.WRITE_START_DFU_COMMAND, null);
		CommandStep writeImageSizeCmd = new CommandStep(CommandType.WRITE_IMAGE_SIZE_COMMAND, null);
		CommandStep writeDfuInitCmd = new CommandStep(CommandType.WRITE_INIT_DFU_COMMAND, null);
		CommandStep noteReceiveFwCmd = new CommandStep(CommandType.WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND, null);

		CommandStep writeValidateCmd = new CommandStep(CommandType.WRITE_VALIDATE_FIRMWARE_COMMAND, null);
		CommandStep writeActiveRestCmd = new CommandStep(CommandType.WRITE_ACTIVATE_AND_RESET_COMMAND, null);
		CommandStep writeFwBytesdd = new CommandStep(CommandType.WRITE_FILE_DATA_TO_DEVICE, null);

		CommandStep receiveDataCmd = new CommandStep(CommandType.WAITING_TO_RECEIVE_DATA, null);

		queue.add(connectDeviceCmd);
		queue.add(setIndicationCmd);
		queue.add(writeStartCmd);
		queue.add(writeImageSizeCmd);
		queue.add(writeDfuInitCmd);
		queue.add(noteReceiveFwCmd);
		// The file-data step is built after the validate and activate steps but is enqueued here,
		// so the firmware bytes are written before validation runs.
		queue.add(writeFwBytesdd);
		queue.add(writeValidateCmd);
		queue.add(writeActiveRestCmd);
		queue.add(receiveDataCmd);
		return queue;
	}

	/**
	 * 创建微信的升级队列
	 */
	public static Queue createWechatUpgradeQueue() {
		// The same as createUpgradeQueue except for an indication step and a WeChat auth-response
		// step that sit between connecting and entering upgrade mode.
		Queue queue = new LinkedList();
		CommandStep connectDeviceCmd = new CommandStep(CommandType.CONNECT_DEVICE, null);
		CommandStep setIndicationCmd = new CommandStep(CommandType.SET_INDICATE_FOR_CHARACTERISTICS, null);
		CommandStep weChatAuthRespCmd = new CommandStep(CommandType.WRITE_AUTH_RESPONSE_FOR_WECHAT, null);
		CommandStep upgradeModeCmd = new CommandStep(CommandType.WRITE_UPGRADE_MODE_TO_DEVICE, null);
		CommandStep writeFileHeaderCmd = new CommandStep(CommandType.WRITE_UPGRADE_FILE_HEADER, null);
		CommandStep writeFileBytesCmd = new CommandStep(CommandType.WRITE_FILE_DATA_TO_DEVICE, null);
		CommandStep writeVerifyCmd = new CommandStep(CommandType.WRITE_START_VERIFY_COMMAND, null);
		CommandStep fileDownloadCompleteCmd = new CommandStep(CommandType.WRITE_FILE_DOWNLOAD_COMPLETE_COMMAND, null);
		CommandStep notifybeidUpgradingCmd = new CommandStep(CommandType.WRITE_START_UPGRADING_NOTIFY_COMMAND, null);
		CommandStep receiveDataCmd = new CommandStep(CommandType.WAITING_TO_RECEIVE_DATA, null);
		queue.add(connectDeviceCmd);
		queue.add(setIndicationCmd);
		// The auth response comes after indications are enabled and before the upgrade-mode write,
		// so the device has accepted the session before the upgrade starts.
		queue.add(weChatAuthRespCmd);
		queue.add(upgradeModeCmd);
		queue.add(writeFileHeaderCmd);
		queue.add(writeFileBytesCmd);
		queue.add(writeVerifyCmd);
		queue.add(fileDownloadCompleteCmd);
		queue.add(notifybeidUpgradingCmd);
		queue.add(receiveDataCmd);
		return queue;
	}

	/**
	 * 创建非微信升级队列
	 */
	public static Queue createUpgradeQueue() {
		// Nine upgrade steps cut to eight: there is no indication or auth step, so upgrade mode is
		// written right after connecting, followed by header, file data, verify, download-complete
		// and start-upgrading notices, then a wait for data.
		Queue queue = new LinkedList();
		CommandStep connectDeviceCmd = new CommandStep(CommandType.CONNECT_DEVICE, null);
		CommandStep upgradeModeCmd = new CommandStep(CommandType.WRITE_UPGRADE_MODE_TO_DEVICE, null);
		CommandStep writeFileHeaderCmd = new CommandStep(CommandType.WRITE_UPGRADE_FILE_HEADER, null);
		CommandStep writeFileBytesCmd = new CommandStep(CommandType.WRITE_FILE_DATA_TO_DEVICE, null);
		CommandStep writeVerifyCmd = new CommandStep(CommandType.WRITE_START_VERIFY_COMMAND, null);
		CommandStep fileDownloadCompleteCmd = new CommandStep(CommandType.WRITE_FILE_DOWNLOAD_COMPLETE_COMMAND, null);
		CommandStep notifybeidUpgradingCmd = new CommandStep(CommandType.WRITE_START_UPGRADING_NOTIFY_COMMAND, null);
		CommandStep receiveDataCmd = new CommandStep(CommandType.WAITING_TO_RECEIVE_DATA, null);
		queue.add(connectDeviceCmd);
		queue.add(upgradeModeCmd);
		queue.add(writeFileHeaderCmd);
		queue.add(writeFileBytesCmd);
		queue.add(writeVerifyCmd);
		queue.add(fileDownloadCompleteCmd);
		queue.add(notifybeidUpgradingCmd);
		queue.add(receiveDataCmd);
		return queue;
	}

	/**
	 * 采用通讯协议为A3.3的队列
	 */
	private static Queue createGenericFatSyncQueue() {
		// Used for A3.3. It follows the A3 handshake of notify, random number and XOR result, but
		// adds a start-measure step and takes no user-info lookup, so its contents never depend on
		// the device.
		Queue queue = new LinkedList();
		CommandStep connectDeviceCmd = new CommandStep(CommandType.CONNECT_DEVICE, null);
		CommandStep notificationCmd = new CommandStep(CommandType.SET_NOTIFY_FOR_CHARACTERISTICS, null);
		CommandStep receiveRandomNumberCmd = new CommandStep(CommandType.RECEIVE_RANDOM_NUMBER, null);
		CommandStep writeXorCmd = new CommandStep(CommandType.WRITE_XOR_RESULTS, null);
		// The UTC step's payload is the device query packet, built once when the queue is made and
		// not when the step runs.
		CommandStep writeUtcCmd = new CommandStep(CommandType.WRITE_UTC_TIME, PacketBuilder.buildDeviceQueryCommand());
		CommandStep writeStartMeasureCmd = new CommandStep(CommandType.WRITE_START_MEASURE_COMMAND_TO_DEVICE, null);
		// The disconnect step carries the ACK packet, so the device's upload is acknowledged as
		// the link is closed; processing of the uploaded results is queued after it.
		CommandStep writeDisconnectCmd = new CommandStep(CommandType.WRITE_DISCONNECT, PacketBuilder.buildAckCommand());
		CommandStep processDataCmd = new CommandStep(CommandType.PROCESSING_UPLOADED_RESULTS, null);
		// The start-measure command goes after notifications are enabled and the XOR login and UTC
		// time are written, in the order the steps are created.
		queue.add(connectDeviceCmd);
		queue.add(notificationCmd);
		queue.add(receiveRandomNumberCmd);
		queue.add(writeXorCmd);
		queue.add(writeUtcCmd);
		queue.add(writeStartMeasureCmd);
		queue.add(writeDisconnectCmd);
		queue.add(processDataCmd);
		return queue;
	}

	/**
	 * 采用通讯协议为A5的队列
	 */
	private static Queue createA5SyncQueue() {
		// The A5 flow reads device info before enabling indications and writes the plain auth
		// response, not the WeChat one. It ends by waiting for data instead of processing uploaded
		// results.
		Queue queue = new LinkedList();
		CommandStep connectDeviceCmd = new CommandStep(CommandType.CONNECT_DEVICE, null);
		CommandStep readDeviceInfoCmd = new CommandStep(CommandType.READ_DEVICE_INFO, null);
		CommandStep setIndicationCmd = new CommandStep(CommandType.SET_INDICATE_FOR_CHARACTERISTICS, null);
		CommandStep writeAuthResponseCmd = new CommandStep(CommandType.WRITE_AUTH_RESPONSE, null);
		// The step type is WAITING_TO_RECEIVE_DATA, so this is the terminal wait step despite the
		// variable name.
		CommandStep scanResultsCmd = new CommandStep(CommandType.WAITING_TO_RECEIVE_DATA, null);
		queue.add(connectDeviceCmd);
		queue.add(readDeviceInfoCmd);
		queue.add(setIndicationCmd);
		queue.add(writeAuthResponseCmd);
		queue.add(scanResultsCmd);
		return queue;
	}

	/**
	 * 采用通讯协议为WECHAT_PEDOMETER的队列
	 */
	private static Queue createWechatPedometerQueue() {
		// Shared by all four WeChat protocol strings in createSyncQueue: pedometer, weight scale,
		// call pedometer and glucose meter. It differs from the A5 flow only in using the WeChat
		// auth type and adding a WeChat init response after it.
		Queue queue = new LinkedList();
		CommandStep connectDeviceCmd = new CommandStep(CommandType.CONNECT_DEVICE, null);
		CommandStep readDeviceInfoCmd = new CommandStep(CommandType.READ_DEVICE_INFO, null);
		CommandStep setIndicationCmd = new CommandStep(CommandType.SET_INDICATE_FOR_CHARACTERISTICS, null);
		CommandStep writeAuthResponseCmd = new CommandStep(CommandType.WRITE_AUTH_RESPONSE_FOR_WECHAT, null);
		CommandStep writeInitResponseCmd = new CommandStep(CommandType.WRITE_INIT_RESPONSE_FOR_WECHAT, null);

		CommandStep receiveDateCmd = new CommandStep(CommandType.WAITING_TO_RECEIVE_DATA, null);
		queue.add(connectDeviceCmd);
		queue.add(readDeviceInfoCmd);
		queue.add(setIndicationCmd);
		queue.add(writeAuthResponseCmd);
		// The init response follows the auth response; reversing them would send init before the
		// session is authorised.
		queue.add(writeInitResponseCmd);
		queue.add(receiveDateCmd);
		return queue;
	}

	/**
	 * 采用通讯协议为KITCHEN_PROTOCOL的队列
	 */
	private static Queue createKitchenScaleQueue() {
		// The kitchen-scale flow has no handshake. After reading device info it enables
		// notifications through a kitchen-specific step type, then goes straight to processing
		// uploaded results.
		Queue queue = new LinkedList();
		CommandStep connectDeviceCmd = new CommandStep(CommandType.CONNECT_DEVICE, null);
		CommandStep readDeviceInfoCmd = new CommandStep(CommandType.READ_DEVICE_INFO, null);
		CommandStep opeSetNotifyForKiCmd = new CommandStep(CommandType.OPERATING_SET_NOTIFY_FOR_KITCHEN_SCALE, null);
		CommandStep processDataCmd = new CommandStep(CommandType.PROCESSING_UPLOADED_RESULTS, null);
		queue.add(connectDeviceCmd);
		queue.add(readDeviceInfoCmd);
		queue.add(opeSetNotifyForKiCmd);
		queue.add(processDataCmd);
		return queue;
	}

	/**
	 * 采用通讯协议为GENERIC_FAT的队列
	 */
	private static Queue createGenericFatQueue() {
		// Like the kitchen flow, but it uses the generic notify step and writes the UTC query
		// packet before processing results.
		Queue queue = new LinkedList();
		CommandStep connectDeviceCmd = new CommandStep(CommandType.CONNECT_DEVICE, null);
		CommandStep readDeviceInfoCmd = new CommandStep(CommandType.READ_DEVICE_INFO, null);
		CommandStep opeSetNotifyForKiCmd = new CommandStep(CommandType.SET_NOTIFY_FOR_CHARACTERISTICS, null);
		CommandStep writeUtcCmd = new CommandStep(CommandType.WRITE_UTC_TIME, PacketBuilder.buildDeviceQueryCommand());
		CommandStep processDataCmd = new CommandStep(CommandType.PROCESSING_UPLOADED_RESULTS, null);
		// Notifications are enabled before the UTC query is written, so its reply is received.
		queue.add(connectDeviceCmd);
		queue.add(readDeviceInfoCmd);
		queue.add(opeSetNotifyForKiCmd);
		queue.add(writeUtcCmd);
		queue.add(processDataCmd);
		return queue;
	}

	/**
	 * The A6 flow reads both device and feature info before enabling indications, then runs a
	 * two-round handshake. Each write (auth, then init) directly follows the receive it answers,
	 * and only then is measurement started and data awaited.
	 */
	private static Queue createA6SyncQueue() {
		Queue queue = new LinkedList();
		CommandStep connectDeviceCmd = new CommandStep(CommandType.CONNECT_DEVICE, null);
		CommandStep readDeviceInfoCmd = new CommandStep(CommandType.READ_DEVICE_INFO, null);
		CommandStep readFeatureCmd = new CommandStep(CommandType.READ_FEATURE_INFO, null);
		CommandStep setIndicationCmd = new CommandStep(CommandType.SET_INDICATE_FOR_CHARACTERISTICS, null);

		CommandStep receiveAuthCmd = new CommandStep(CommandType.RECEIVE_AUTH, null);
		CommandStep writeAuthCmd = new CommandStep(CommandType.WRITE_AUTH_RESPONSE, null);
		CommandStep receiveInitCmd = new CommandStep(CommandType.RECEIVE_INIT, null);
		CommandStep writeInitCmd = new CommandStep(CommandType.WRITE_INIT_RESPONSE, null);

		CommandStep startMeasureCmd = new CommandStep(CommandType.START_MEASURE_DATA, null);
		CommandStep receiveDataCmd = new CommandStep(CommandType.WAITING_TO_RECEIVE_DATA, null);

		queue.add(connectDeviceCmd);
		queue.add(readDeviceInfoCmd);
		queue.add(readFeatureCmd);
		queue.add(setIndicationCmd);
		queue.add(receiveAuthCmd);
		queue.add(writeAuthCmd);
		queue.add(receiveInitCmd);
		queue.add(writeInitCmd);
		queue.add(startMeasureCmd);
		queue.add(receiveDataCmd);
		return queue;
	}

	/**
	 * Appends pedometer configuration writes to the given queue and returns nothing. It leaves the
	 * queue unchanged when the config map is null or empty, skips entries whose byte array is
	 * null, and ignores keys other than the four A2 pedometer types. The steps follow the
	 * iteration order of the returned map, which depends on that Map's implementation. For
	 * example, a map holding only a user message and a unit conversion adds two write steps and
	 * then one done step.
	 */
	private static void addPedometerConfigCommands(LsDeviceInfo deviceInfo, Queue queue) {
		PedometerSettings pedometerSettings = PacketSender.getInstance().getPedometerSettings(deviceInfo, ConnectStatus.SYNCING);
		Map<DeviceConfigInfoType, byte[]> settingMap = PacketSender.getInstance().getPedometerConfigMap(pedometerSettings);
		if (settingMap == null || settingMap.size() == 0)
			return;

		// Tracks whether at least one write was added, so the done step is appended only when some
		// setting was actually queued; an all-null map adds nothing at all.
		boolean isWriteSettings = false;
		for (Map.Entry<DeviceConfigInfoType, byte[]> entry : settingMap.entrySet()) {
			DeviceConfigInfoType configType = entry.getKey();
			byte[] settingsBytes = entry.getValue();
			if (settingsBytes == null)
				continue;

			// The four checks are separate ifs rather than else-if, but a key can equal only one
			// constant, so each entry adds at most one step.
			if (configType == DeviceConfigInfoType.A2_PEDOMETER_USER_MESSAGE) {
				Logger.log(null, "set user message to pedometer :" + ByteUtils.toHexString(settingsBytes), 2);
				CommandStep writeUserMessageCmd = new CommandStep(CommandType.WRITE_USER_MESSAGE_TO_PEDOMETER,
						settingsBytes);
				queue.add(writeUserMessageCmd);
				isWriteSettings = true;
			}
			if (configType == DeviceConfigInfoType.A2_PEDOMETER_WEEK_TARGET_STATE) {
				Logger.log(null, "set target state to pedometer :" + ByteUtils.toHexString(settingsBytes), 2);
				CommandStep writeWeeklyTargetCmd = new CommandStep(CommandType.WRITE_TARGET_STATE_TO_PEDOMETER,
						settingsBytes);
				queue.add(writeWeeklyTargetCmd);
				isWriteSettings = true;
			}
			if (configType == DeviceConfigInfoType.A2_PEDOMETER_CURRENT_STATE) {
				Logger.log(null, "set current state to pedometer :" + ByteUtils.toHexString(settingsBytes), 2);
				CommandStep writeCurrentStateCmd = new CommandStep(CommandType.WRITE_CURRENT_STATE_TO_PEDOMETER,
						settingsBytes);
				queue.add(writeCurrentStateCmd);
				isWriteSettings = true;
			}
			if (configType == DeviceConfigInfoType.A2_PEDOMETER_UNIT_CONVERSION) {
				Logger.log(null, "set unit conversion  to pedometer :" + ByteUtils.toHexString(settingsBytes), 2);
				CommandStep writeUnitConversionCmd = new CommandStep(CommandType.WRITE_UNIT_CONVERSION_TO_PEDOMETER,
						settingsBytes);
				queue.add(writeUnitConversionCmd);
				isWriteSettings = true;
			}
		}
		// One done step follows all pedometer writes, however many were added.
		if (isWriteSettings) {
			CommandStep writeDoneCmd = new CommandStep(CommandType.WRITE_PEDOMETER_USER_INFO_DONE, null);
			queue.add(writeDoneCmd);
		}
	}

	/**
	 * 根据协议类型创建队列,不支持的协议返回null
	 */
	public static Queue createQueueForProtocol(ProtocolType protocolType) {
		// Stays null for any other protocol, and also for a null argument, since the checks use ==
		// and never dereference it. Unlike the builders used by createSyncQueue, none of these
		// queues starts with a connect step, so the caller must already hold a connection.
		Queue queue = null;
		if (ProtocolType.WECHAT_PEDOMETER == protocolType) {
			// 微信计步的流程
			queue = new LinkedList();
			CommandStep command1 = new CommandStep(CommandType.READ_DEVICE_INFO, null);
			CommandStep command2 = new CommandStep(CommandType.SET_INDICATE_FOR_CHARACTERISTICS, null);
			CommandStep command3_auth = new CommandStep(CommandType.WRITE_AUTH_RESPONSE_FOR_WECHAT, null);
			CommandStep command4_init = new CommandStep(CommandType.WRITE_INIT_RESPONSE_FOR_WECHAT, null);
			CommandStep command_receiveDataCmd = new CommandStep(CommandType.WAITING_TO_RECEIVE_DATA, null);

			queue.add(command1);
			queue.add(command2);
			queue.add(command3_auth);
			queue.add(command4_init);
			queue.add(command_receiveDataCmd);
		} else if (ProtocolType.WECHAT_CALL_PEDOMETER == protocolType) {
			// 微信来电提醒计步器的流程
			queue = new LinkedList();
			CommandStep command1 = new CommandStep(CommandType.READ_DEVICE_INFO, null);
			CommandStep command2 = new CommandStep(CommandType.SET_INDICATE_FOR_CHARACTERISTICS, null);
			// In the call-reminder flow the third step waits to send a call message; no auth or
			// init response is queued, and no data-wait step follows.
			CommandStep command3_auth = new CommandStep(CommandType.WAITING_TO_SEND_CALL_MESSAGE, null);

			queue.add(command1);
			queue.add(command2);
			queue.add(command3_auth);
		} else if (ProtocolType.A5 == protocolType) {
			queue = new LinkedList();
			CommandStep command1 = new CommandStep(CommandType.READ_DEVICE_INFO, null);
			CommandStep command2 = new CommandStep(CommandType.SET_INDICATE_FOR_CHARACTERISTICS, null);
			CommandStep command3_auth = new CommandStep(CommandType.WRITE_AUTH_RESPONSE, null);
			CommandStep receiveDataCmd = new CommandStep(CommandType.WAITING_TO_RECEIVE_DATA, null);
			queue.add(command1);
			queue.add(command2);
			queue.add(command3_auth);
			queue.add(receiveDataCmd);
		}
		return queue;
	}

	/**
	 * Returns the serialized user info only when it exists and the device type is exactly "02" or
	 * "01"; both produce the same bytes and differ only in the log text. Any other type, a null or
	 * empty type, or missing user info gives null. deviceInfo must be non-null, since its type is
	 * read without a check.
	 */
	private static byte[] getUserInfoBytes(LsDeviceInfo deviceInfo, ConnectStatus connectStatus) {
		WeightUserInfo userInfo = PacketSender.getInstance().getUserInfo(deviceInfo, connectStatus);
		String deviceType = deviceInfo.getDeviceType();
		byte[] userInfoBytes = null;
		// The non-empty check on the type comes before equals, so an empty type string falls
		// through to null just as a null one does.
		if (userInfo != null && deviceType != null && deviceType.length() != 0) {
			if (deviceType.equals("02")) {
				Logger.log(SyncStackBuilder.class, "custom  fat scale user info : " + userInfo.toString(), 3);
				userInfoBytes = userInfo.getBytes();
			} else if (deviceType.equals("01")) {
				Logger.log(SyncStackBuilder.class, "custom user info : " + userInfo.toString(), 3);
				userInfoBytes = userInfo.getBytes();
			}
		}
		return userInfoBytes;
	}

	/**
	 * Alarm-clock bytes are produced only for device type "04"; for every other type, or with no
	 * alarm clock set, the result is null and the A2 builder adds no alarm step.
	 */
	private static byte[] getAlarmClockBytes(LsDeviceInfo deviceInfo, ConnectStatus connectStatus) {
		PedometerAlarmClock alarmClock = PacketSender.getInstance().getAlarmClock(deviceInfo, connectStatus);
		String deviceType = deviceInfo.getDeviceType();
		byte[] alarmClockBytes = null;
		if (alarmClock != null && deviceType != null && deviceType.length() != 0) {
			if (deviceType.equals("04")) {
				Logger.log(SyncStackBuilder.class, "write pedometer alarm clock...", 3);
				alarmClockBytes = alarmClock.getBytes();
			}
		}
		return alarmClockBytes;
	}

	/**
	 * Vibration bytes are produced only for device type "01". The lookup always passes
	 * ConnectStatus.SYNCING, and each caller in this class passes SYNCING as well.
	 */
	private static byte[] getVibrationVoiceBytes(LsDeviceInfo deviceInfo, ConnectStatus connectStatus) {
		VibrationVoice vibrationVoice = PacketSender.getInstance().getVibrationVoice(deviceInfo, ConnectStatus.SYNCING);
		String deviceType = deviceInfo.getDeviceType();
		byte[] vibrationVoiceBytes = null;
		if (vibrationVoice != null && deviceType != null && deviceType.length() != 0) {
			if (deviceType.equals("01")) {
				Logger.log(SyncStackBuilder.class, "write weight scale vibration voice...", 3);
				vibrationVoiceBytes = vibrationVoice.getBytes();
			}
		}
		return vibrationVoiceBytes;
	}

	/**
	 * 根据协议生成同步的队列指令
	 */
	public static Queue createSyncQueue(LsDeviceInfo deviceInfo) {
		// Invalid input is reported through the log and gives null instead of throwing: a null
		// device, a null protocol string or an empty one.
		if (deviceInfo == null || deviceInfo.getProtocolType() == null || deviceInfo.getProtocolType().length() == 0) {
			Logger.log(null, "failed to get data sync protocol stack,info invalid...", 1);
			return null;
		}
		Queue queue = null;
		String protoType = deviceInfo.getProtocolType();
		// Protocol names are matched case-insensitively against each enum's toString, so "a3"
		// selects the A3 builder. A string that matches none of the branches leaves the queue
		// null, and unlike the guard above, nothing is logged for it.
		if (ProtocolType.A2.toString().equalsIgnoreCase(protoType)) {
			queue = createA2SyncQueue(deviceInfo);
		} else if (ProtocolType.A3.toString().equalsIgnoreCase(protoType)) {
			queue = createA3SyncQueue(deviceInfo);
		} else if (ProtocolType.A3_1.toString().equalsIgnoreCase(protoType)) {
			queue = createA31SyncQueue(deviceInfo);
		} else if (ProtocolType.A3_3.toString().equalsIgnoreCase(protoType)) {
			queue = createGenericFatSyncQueue();
		} else if (ProtocolType.A5.toString().equalsIgnoreCase(protoType)) {
			queue = createA5SyncQueue();
		} else if (ProtocolType.WECHAT_PEDOMETER.toString().equalsIgnoreCase(protoType)
				|| ProtocolType.WECHAT_WEIGHT_SCALE.toString().equalsIgnoreCase(protoType)
				|| ProtocolType.WECHAT_CALL_PEDOMETER.toString().equalsIgnoreCase(protoType)
				|| ProtocolType.WECHAT_GLUCOSE_METER.toString().equalsIgnoreCase(protoType)) {
			// Four different WeChat protocols all share the pedometer handshake queue.
			queue = createWechatPedometerQueue();
		} else if (ProtocolType.KITCHEN_PROTOCOL.toString().equalsIgnoreCase(protoType)) {
			queue = createKitchenScaleQueue();
		} else if (ProtocolType.GENERIC_FAT.toString().equalsIgnoreCase(protoType)) {
			queue = createGenericFatQueue();
		} else if (ProtocolType.A6.toString().equalsIgnoreCase(protoType)) {
			// A6 is matched as a string here, while createQueueForProtocol has no A6 branch.
			queue = createA6SyncQueue();
		}
		return queue;
	}

	/**
	 * The A2 flow: after the XOR handshake and the UTC query, it inserts whichever device-specific
	 * writes are available, then disconnects with an ACK and processes the results.
	 */
	private static Queue createA2SyncQueue(LsDeviceInfo deviceInfo) {
		Queue queue = new LinkedList();
		CommandStep command1 = new CommandStep(CommandType.CONNECT_DEVICE, null);
		CommandStep command2 = new CommandStep(CommandType.SET_NOTIFY_FOR_CHARACTERISTICS, null);
		CommandStep command3 = new CommandStep(CommandType.RECEIVE_RANDOM_NUMBER, null);
		CommandStep command4 = new CommandStep(CommandType.WRITE_XOR_RESULTS, null);
		CommandStep command5 = new CommandStep(CommandType.WRITE_UTC_TIME, PacketBuilder.buildDeviceQueryCommand());
		CommandStep command6 = new CommandStep(CommandType.WRITE_DISCONNECT, PacketBuilder.buildAckCommand());
		CommandStep processDataCmd = new CommandStep(CommandType.PROCESSING_UPLOADED_RESULTS, null);
		queue.add(command1);
		queue.add(command2);
		queue.add(command3);
		queue.add(command4);
		queue.add(command5);
		{
			// The extras are added in a fixed order: alarm clock, user info, vibration, then
			// pedometer config. For type "04" with an alarm set, that gives an alarm step plus the
			// pedometer config steps and no user-info or vibration step, since those need type
			// "01" or "02". For type "01", user info and vibration may appear but no alarm.
			byte[] userInfoBytes = getUserInfoBytes(deviceInfo, ConnectStatus.SYNCING);
			byte[] alarmClockBytes = getAlarmClockBytes(deviceInfo, ConnectStatus.SYNCING);
			byte[] vibrationVoice = getVibrationVoiceBytes(deviceInfo, ConnectStatus.SYNCING);
			if (alarmClockBytes != null) {
				CommandStep commandAlarmClockCmd = new CommandStep(CommandType.WRITE_ALARM_CLOCK, alarmClockBytes);
				queue.add(commandAlarmClockCmd);
			}
			if (userInfoBytes != null) {
				CommandStep commandUserInfoCmd = new CommandStep(CommandType.WRITE_USER_INFO, userInfoBytes);
				queue.add(commandUserInfoCmd);
			}
			if (vibrationVoice != null) {
				CommandStep commandVibrationCmd = new CommandStep(CommandType.WRITE_VIBRATION_VOICE, vibrationVoice);
				queue.add(commandVibrationCmd);
			}
			// Calling equals on the literal keeps a null device type from throwing; it simply
			// skips the pedometer config.
			if ("04".equals(deviceInfo.getDeviceType())) {
				// 计步器的配置指令
				addPedometerConfigCommands(deviceInfo, queue);
			}
		}
		// The disconnect must follow every optional write, or the settings would be queued after
		// the link is closed.
		queue.add(command6);// 发送完毕，断开连接
		queue.add(processDataCmd);
		return queue;
	}

	/**
	 * In the A3 flow, user info is written before the UTC query; in the A2 and A3.1 flows it comes
	 * after the UTC query.
	 */
	private static Queue createA3SyncQueue(LsDeviceInfo deviceInfo) {
		Queue queue = new LinkedList();
		CommandStep command1 = new CommandStep(CommandType.CONNECT_DEVICE, null);
		CommandStep command2 = new CommandStep(CommandType.SET_NOTIFY_FOR_CHARACTERISTICS, null);
		CommandStep command3 = new CommandStep(CommandType.RECEIVE_RANDOM_NUMBER, null);
		CommandStep command4 = new CommandStep(CommandType.WRITE_XOR_RESULTS, null);
		CommandStep command5 = new CommandStep(CommandType.WRITE_UTC_TIME, PacketBuilder.buildDeviceQueryCommand());
		CommandStep command6 = new CommandStep(CommandType.WRITE_DISCONNECT, PacketBuilder.buildAckCommand());
		CommandStep processDataCmd = new CommandStep(CommandType.PROCESSING_UPLOADED_RESULTS, null);
		queue.add(command1);
		queue.add(command2);
		queue.add(command3);
		queue.add(command4);
		{
			byte[] userInfoBytes = getUserInfoBytes(deviceInfo, ConnectStatus.SYNCING);
			if (userInfoBytes != null) {
				CommandStep commandUserInfoCmd = new CommandStep(CommandType.WRITE_USER_INFO, userInfoBytes);
				queue.add(commandUserInfoCmd);
			}
		}
		// The UTC query follows the optional user-info write and comes before the ACK-carrying
		// disconnect.
		queue.add(command5);
		queue.add(command6);
		queue.add(processDataCmd);
		return queue;
	}

	/**
	 * The A3.1 flow adds a broadcast-ID write between the XOR result and the UTC query, and places
	 * the optional user info after the UTC query and before the disconnect.
	 */
	private static Queue createA31SyncQueue(LsDeviceInfo deviceInfo) {
		Queue queue = new LinkedList();
		CommandStep command1 = new CommandStep(CommandType.CONNECT_DEVICE, null);
		CommandStep command2 = new CommandStep(CommandType.SET_NOTIFY_FOR_CHARACTERISTICS, null);
		CommandStep command3 = new CommandStep(CommandType.RECEIVE_RANDOM_NUMBER, null);
		CommandStep command4 = new CommandStep(CommandType.WRITE_XOR_RESULTS, null);

		// This step has no payload, unlike the UTC and disconnect steps, so its bytes must be
		// supplied when it runs.
		CommandStep command5 = new CommandStep(CommandType.WRITE_BROADCAST_ID_ON_SYNC, null);

		CommandStep command6 = new CommandStep(CommandType.WRITE_UTC_TIME, PacketBuilder.buildDeviceQueryCommand());
		CommandStep command7 = new CommandStep(CommandType.WRITE_DISCONNECT, PacketBuilder.buildAckCommand());
		CommandStep processDataCmd = new CommandStep(CommandType.PROCESSING_UPLOADED_RESULTS, null);
		queue.add(command1);
		queue.add(command2);
		queue.add(command3);
		queue.add(command4);
		queue.add(command5);

		queue.add(command6);
		{
			byte[] userInfoBytes = getUserInfoBytes(deviceInfo, ConnectStatus.SYNCING);
			if (userInfoBytes != null) {
				CommandStep commandUserInfoCmd = new CommandStep(CommandType.WRITE_USER_INFO, userInfoBytes);
				queue.add(commandUserInfoCmd);
			}
		}
		queue.add(command7);
		queue.add(processDataCmd);
		return queue;
	}
}
