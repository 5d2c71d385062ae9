/*
 * Routes settings pushes from the app to a connected device's worker, and routes the device's
 * answers back to the caller's callback. sendPacket checks that the device has a worker and is
 * registered. It then stores the callback under the device address and packet profile and hands
 * the request to the worker. onPushCompleted, onPushFailed and onDeviceConfigInfoReceived later
 * remove that callback and fire it once. Registrations, stored callbacks and pedometer settings
 * are guarded by the singleton's own lock, and addresses are compared upper-cased.
 */
package com.calrovia.ble.core.push;

import com.calrovia.ble.BleCallback;
import com.calrovia.ble.base.manager.WorkerManager;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerAlarmClock;
import com.calrovia.ble.bean.PedometerSettings;
import com.calrovia.ble.bean.VibrationVoice;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.connection.worker.BaseDeviceWorker;
import com.calrovia.ble.core.ConnectStatus;
import com.calrovia.ble.core.log.LogCenter;
import com.calrovia.ble.core.log.type.LogLevel;
import com.calrovia.ble.core.push.request.PacketRequest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 推送：把设置交给设备的工作者，等设备应答后回调（onPushCompleted 成功，onPushFailed 失败码）。
 * 也保存各设备的用户信息（体重、身高、目标），设备要时回给它。
 */
public final class PacketSender {
	private static PacketSender instance;
	/**
	 * Upper-cased addresses added by registerDevice; sendPacket refuses any device that is not
	 * here.
	 */
	private final Set<String> devices = new HashSet<String>();
	/**
	 * Holds at most one waiting callback per device and profile. A second push with the same key
	 * before the answer replaces the first, whose callback then never fires.
	 */
	private final Map<String, BleCallback> callbacks = new HashMap<String, BleCallback>();
	private final Map<String, PedometerSettings> settings = new HashMap<String, PedometerSettings>();
	private boolean gpsState;

	public static synchronized PacketSender getInstance() {
		if (instance == null) {
			instance = new PacketSender();
		}
		return instance;
	}

	/**
	 * String.valueOf turns a null address into "NULL" instead of throwing. For example, "aa:01"
	 * gives "AA:01/" followed by the profile's name.
	 */
	private static String key(String mac, PacketProfile profile) {
		return String.valueOf(mac).toUpperCase() + "/" + profile;
	}

	/**
	 * The address must not be null; it is stored upper-cased so that lookups ignore case.
	 */
	public synchronized void registerDevice(String mac) {
		devices.add(mac.toUpperCase());
	}

	public synchronized void unregisterDevice(String mac) {
		if (mac != null) {
			devices.remove(mac.toUpperCase());
		}
	}

	public synchronized boolean isRegistered(String mac) {
		return mac != null && devices.contains(mac.toUpperCase());
	}

	/**
	 * Fails at once with code 7, without storing the callback, when there is no worker or the
	 * device is unregistered. A null callback is stored as null, and the answer is then only
	 * logged. The worker is notified outside the lock, so its work does not hold up other callers.
	 */
	public void sendPacket(String mac, PacketRequest request, BleCallback callback) {
		BaseDeviceWorker worker = WorkerManager.getInstance().getWorker(mac);
		if (worker == null || !isRegistered(mac)) {
			LogCenter.getInstance().addActionLog(mac, LogLevel.Warning_Message, false, "no device to push " + request.getProfile(), null);
			if (callback != null) {
				callback.onFailure(7);
			}
			return;
		}
		synchronized (this) {
			callbacks.put(key(mac, request.getProfile()), callback);
		}
		worker.onPushCommandNotify(request);
	}

	/**
	 * Removing the entry rather than reading it makes each callback fire at most once; a late
	 * duplicate answer finds nothing.
	 */
	private BleCallback takeCallback(String mac, PacketProfile profile) {
		synchronized (this) {
			return callbacks.remove(key(mac, profile));
		}
	}

	public void onPushCompleted(String mac, PacketProfile profile) {
		LogCenter.getInstance().addActionLog(mac, LogLevel.Callback_Message, true, "push completed " + profile, null);
		BleCallback callback = takeCallback(mac, profile);
		if (callback != null) {
			callback.onSuccess(mac);
		}
	}

	public void onPushFailed(String mac, PacketProfile profile, int code) {
		LogCenter.getInstance().addActionLog(mac, LogLevel.Callback_Message, false, "push failed " + profile + " code=" + code, null);
		BleCallback callback = takeCallback(mac, profile);
		if (callback != null) {
			callback.onFailure(code);
		}
	}

	public void onDeviceConfigInfoReceived(String mac, String hex, DeviceConfigInfoType type) {
		LogCenter.getInstance().addActionLog(mac, LogLevel.Receive_Data, true, "device config " + type + "=" + hex, null);
		// The answer is matched to the QUERY_DEVICE_CONFIG_INFO push whatever the type is. The
		// callback gets the hex text through onComplete before onSuccess.
		BleCallback callback = takeCallback(mac, PacketProfile.QUERY_DEVICE_CONFIG_INFO);
		if (callback != null) {
			callback.onComplete(hex);
			callback.onSuccess(mac);
		}
	}

	public synchronized PedometerSettings getPedometerSettings(String mac) {
		// A null address gives null; the lookup uses the upper-cased address.
		return mac == null ? null : settings.get(mac.toUpperCase());
	}

	public PedometerSettings getPedometerSettings(LsDeviceInfo info, ConnectStatus status) {
		// Only the address is used; the status argument is not consulted.
		return info == null ? null : getPedometerSettings(info.getMacAddress());
	}

	/** A2 计步器同步时写的各项配置 */
	public Map<DeviceConfigInfoType, byte[]> getPedometerConfigMap(PedometerSettings value) {
		// LinkedHashMap keeps the write order: user message, week target, unit conversion.
		Map<DeviceConfigInfoType, byte[]> map = new LinkedHashMap<DeviceConfigInfoType, byte[]>();
		// A null settings object gives an empty map, not null.
		if (value == null) {
			return map;
		}
		map.put(DeviceConfigInfoType.A2_PEDOMETER_USER_MESSAGE, value.encodeUserInfo());
		map.put(DeviceConfigInfoType.A2_PEDOMETER_WEEK_TARGET_STATE, value.encodeWeekTarget());
		map.put(DeviceConfigInfoType.A2_PEDOMETER_UNIT_CONVERSION, value.encodeUnitSettings());
		return map;
	}

	/** 体重秤、闹钟、振动的设置不由这个应用保存 */
	public WeightUserInfo getUserInfo(LsDeviceInfo info, ConnectStatus status) {
		return null;
	}

	public PedometerAlarmClock getAlarmClock(LsDeviceInfo info, ConnectStatus status) {
		return null;
	}

	public VibrationVoice getVibrationVoice(LsDeviceInfo info, ConnectStatus status) {
		return null;
	}

	public synchronized boolean getGpsState() {
		return gpsState;
	}
}
