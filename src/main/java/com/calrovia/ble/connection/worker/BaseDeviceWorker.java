/*
 * Drives one device connection. startConnect takes a queue of CommandStep items, arms a 30-second
 * timeout and opens a GattConnectionManager. That manager's events come back through the Listener
 * methods below, which forward them to the subclass's ConnectCallback. Steps are polled one at a
 * time with nextStep. Enables, frame writes and reads are queued on the connection and started by
 * executeNext. Connection state, current step, flags and counters are shared fields that
 * subclasses and their callbacks read and change.
 */
package com.calrovia.ble.connection.worker;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.GattServiceType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.connect.gatt.base.GattOperation;
import com.calrovia.ble.connect.gatt.base.GattServiceList;
import com.calrovia.ble.core.ConnectListener;
import com.calrovia.ble.core.ConnectStatus;
import com.calrovia.ble.core.PacketUuids;
import com.calrovia.ble.core.log.LogCenter;
import com.calrovia.ble.core.log.Logger;
import com.calrovia.ble.core.log.type.LogLevel;
import com.calrovia.ble.core.push.PacketSender;
import com.calrovia.ble.core.push.request.PacketRequest;
import com.calrovia.ble.gatt.GattConnectionManager;
import com.calrovia.ble.packet.PacketType;
import com.calrovia.ble.packet.ResponsePacket;
import com.calrovia.ble.sync.stack.CommandStep;
import com.calrovia.ble.sync.stack.CommandType;
import com.calrovia.ble.util.ByteUtils;
import com.calrovia.ble.util.CommonUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.UUID;

/**
 * 设备工作者的基类：按同步队列一步步走（连接、发现服务、打开指示……），把要写的数据按 20 字节一段排进 GATT 队列，
 * 连接层的事件经 ConnectCallback 交给子类。所有回调都在主线程的 handler 上。
 */
public abstract class BaseDeviceWorker implements GattConnectionManager.Listener {
	/** 连接超时（毫秒） */
	private static final long CONNECT_TIMEOUT = 30000;
	/**
	 * Largest chunk per GATT write: a 45-byte packet is sent as frames of 20, 20 and 5 bytes.
	 */
	private static final int FRAME_SIZE = 20;

	protected String deviceId;
	protected String deviceAddress;
	protected LsDeviceInfo deviceInfo;
	protected Context context;
	/**
	 * Reconnect attempts; notifyConnectState resets it to 0 on success, and shouldRetry compares
	 * it with a maximum.
	 */
	protected int reconnectCount;
	/**
	 * Raw queue of CommandStep items consumed by nextStep; null means there are no further steps.
	 */
	protected Queue pendingQueue;
	protected Object pendingPacket;
	/**
	 * Last state set through notifyConnectState; timeoutTask and isActive test it against
	 * CONNECTED_SUCCESS.
	 */
	protected DeviceConnectState connectState = DeviceConnectState.UNKNOWN;
	/**
	 * Set by startConnect, which defaults to SYNCING; prepareReconnect and closeConnection reset
	 * it to FREE.
	 */
	protected ConnectStatus connectStatus = ConnectStatus.FREE;
	protected boolean cancelled;
	protected GattConnectionManager gattConnection;
	/**
	 * Step most recently polled from pendingQueue; callbacks compare it to decide whether to
	 * advance the flow.
	 */
	protected CommandType currentStep;
	protected String protocolCode;
	/**
	 * True once onGattWriteFinished finds no WRITE operation left in the queue; clearState resets
	 * it.
	 */
	protected boolean writeCompleted;
	protected GattServiceType gattServiceType = GattServiceType.ALL;
	/**
	 * Starts as an empty list, so lookups before discovery find nothing instead of failing on
	 * null; replaced in onGattServicesReady.
	 */
	protected GattServiceList syncStackBuilder = new GattServiceList(null);
	/**
	 * Time in milliseconds of the last characteristic change received.
	 */
	protected long lastCacheTime;
	private ConnectCallback connectCallback;
	private ConnectListener serviceCallback;

	/**
	 * Delegates every message to the abstract handleMessage; releaseResources clears all of its
	 * pending posts and messages.
	 */
	protected final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			BaseDeviceWorker.this.handleMessage(msg);
		}
	};

	protected final Runnable reconnectTask = new Runnable() {
		@Override
		public void run() {
			reconnect();
		}
	};

	/**
	 * Posted CONNECT_TIMEOUT after startConnect; it calls onConnectTimeout only if the state never
	 * reached CONNECTED_SUCCESS, which also removes it.
	 */
	private final Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			if (connectState != DeviceConnectState.CONNECTED_SUCCESS) {
				onConnectTimeout();
			}
		}
	};

	public BaseDeviceWorker(String id) {
		this.deviceId = id;
	}

	/**
	 * Uses the id as the address when no info is given, and keeps only the application context so
	 * a long-lived worker does not hold a shorter-lived one.
	 */
	protected void init(String id, LsDeviceInfo info, Context ctx) {
		this.deviceId = id;
		this.deviceInfo = info;
		this.deviceAddress = info == null ? id : info.getMacAddress();
		this.context = ctx == null ? null : ctx.getApplicationContext();
	}

	// ---------------------------------------------------------------- for subclasses

	public abstract void connect(BluetoothDevice device, Queue queue, boolean callService, ConnectStatus status);

	public abstract void connectByAddress(String address, Queue queue, ConnectStatus status);

	public abstract void disconnect();

	public abstract void onPushCommandNotify(PacketRequest request);

	protected abstract void reconnect();

	protected abstract void handleMessage(Message msg);

	/**
	 * Default does nothing; subclasses override it to react when the connect timer fires without
	 * success.
	 */
	protected void onConnectTimeout() {
	}

	protected void onEnableCharacteristicTimeout(GattOperation operation) {
	}

	protected void onNotifyCharacteristicTimeout(GattOperation operation) {
	}

	protected void onReadCharacterTimeout(GattOperation operation) {
	}

	public void setServiceCallback(ConnectListener listener) {
		this.serviceCallback = listener;
	}

	public ConnectListener getServiceCallback() {
		return serviceCallback;
	}

	protected PacketSender getPushManager() {
		return PacketSender.getInstance();
	}

	/**
	 * Key passed to the service callback; it is the device address, not deviceId.
	 */
	protected String getDeviceKey() {
		return deviceAddress;
	}

	public DeviceConnectState getConnectState() {
		return connectState;
	}

	public int getReconnectCount() {
		return reconnectCount;
	}

	public DeviceUpgradeStatus getUpgradeStatus() {
		return DeviceUpgradeStatus.UNKNOWN;
	}

	public LsDeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	protected boolean isActive() {
		return connectState == DeviceConnectState.CONNECTED_SUCCESS;
	}

	protected long getLastCacheTime() {
		return lastCacheTime;
	}

	// ---------------------------------------------------------------- connection

	protected void startConnect(String address, Queue queue, ConnectCallback callback, ConnectStatus status) {
		this.deviceAddress = address;
		this.pendingQueue = queue;
		this.connectCallback = callback;
		// A null status is treated as SYNCING.
		this.connectStatus = status == null ? ConnectStatus.SYNCING : status;
		this.cancelled = false;
		// Clears the previous step before polling, so the first queued step becomes current; a
		// queue not starting with CONNECT_DEVICE only logs a warning, and the connection still
		// starts.
		currentStep = null;
		CommandType first = nextStep();
		if (first != CommandType.CONNECT_DEVICE) {
			printLog(buildLogMessage(address, "sync queue does not start with connect: " + first, LogLevel.Warning_Message, null, false));
		}
		// A new connection object for each attempt; the old timer is removed first so an earlier
		// attempt's timeout cannot fire for this one.
		gattConnection = new GattConnectionManager(context, address, this);
		handler.removeCallbacks(timeoutTask);
		handler.postDelayed(timeoutTask, CONNECT_TIMEOUT);
		// If connect() refuses at once, the timer is cancelled and the callback gets
		// CONNECTED_FAILED directly, so callback must not be null.
		if (!gattConnection.connect()) {
			handler.removeCallbacks(timeoutTask);
			connectCallback.onConnectStateChanged(DeviceConnectState.CONNECTED_FAILED);
		}
	}

	/** 取出队列的下一步，记为当前步骤 */
	protected CommandType nextStep() {
		// poll returns null on an empty queue, so currentStep becomes null when the steps run out;
		// items that are not CommandStep make the cast throw.
		CommandStep step = pendingQueue == null ? null : (CommandStep) pendingQueue.poll();
		currentStep = step == null ? null : step.getCommandType();
		return currentStep;
	}

	protected String describeStep() {
		return "step=" + currentStep + "; state=" + connectState + "; status=" + connectStatus;
	}

	protected void notifyConnectState(DeviceConnectState state) {
		connectState = state;
		// Success cancels the connect timeout and resets the reconnect counter, so the next run of
		// failures counts from zero.
		if (state == DeviceConnectState.CONNECTED_SUCCESS) {
			handler.removeCallbacks(timeoutTask);
			reconnectCount = 0;
		}
		LogCenter.getInstance().addActionLog(deviceAddress, LogLevel.Connect_State_Change, true, "state=" + state, null);
	}

	/**
	 * Logs the reason, then reports DISCONNECTED to the service callback under the device key; the
	 * reason itself is not passed on.
	 */
	protected void notifyDisconnectStatus(DisconnectStatus status) {
		LogCenter.getInstance().addActionLog(deviceAddress, LogLevel.Abnormal_Disconnect, false, "disconnect=" + status, describeStep());
		if (serviceCallback != null) {
			serviceCallback.onConnectStateChanged(getDeviceKey(), DeviceConnectState.DISCONNECTED, this);
		}
	}

	/** 队列里的第一个操作是否已打开 */
	protected void enableCharacteristics(UUID service, Queue characteristics) {
		// A null queue means enable everything discovered: every characteristic in the service
		// list except the heart rate one.
		Queue queue = characteristics;
		if (queue == null) {
			queue = CommonUtils2.buildCharacteristicQueue(syncStackBuilder.getServices(), GattServiceType.ALL);
			// 心率特征只在要实时心率时打开
			for (Iterator it = queue.iterator(); it.hasNext();) {
				BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) it.next();
				if (PacketUuids.HEART_RATE_CHARACTERISTIC.equals(characteristic.getUuid())) {
					it.remove();
				}
			}
		}
		// With nothing to enable, the callback is notified at once with a null characteristic, so
		// the sync flow can still advance.
		if (queue.isEmpty()) {
			connectCallback.onCharacteristicNotify(CharacteristicStatus.ENABLE_CHARACTERISTIC, service, null);
			return;
		}
		for (Object item : queue) {
			BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) item;
			// Uses the characteristic's own service when it is known, otherwise the service
			// argument.
			UUID serviceId = characteristic.getService() == null ? service : characteristic.getService().getUuid();
			gattConnection.addOperation(new GattOperation(CharacteristicStatus.ENABLE_CHARACTERISTIC, serviceId, characteristic.getUuid(), null, 0, null));
		}
		// Only the head of the queue is started here; later operations run only when executeNext
		// is called again.
		gattConnection.getCommandExecutor().executeNext();
	}

	/** 把数据按 20 字节一段排进写队列（由 continueSync 开始写） */
	protected void writePacket(byte[] packet, UUID service, UUID characteristic, int writeType, PacketProfile profile, PacketType type) {
		// A null packet or a missing connection logs a warning and queues nothing.
		if (packet == null || gattConnection == null) {
			printLog(buildLogMessage(deviceAddress, "no packet or connection to write", LogLevel.Warning_Message, null, false));
			return;
		}
		// For 45 bytes, pos takes 0, 20 and 40 with lengths 20, 20 and 5. Each frame gets its own
		// ResponsePacket whose data is that frame in hex. An empty array queues nothing.
		for (int pos = 0; pos < packet.length; pos += FRAME_SIZE) {
			int len = Math.min(FRAME_SIZE, packet.length - pos);
			byte[] frame = new byte[len];
			System.arraycopy(packet, pos, frame, 0, len);
			ResponsePacket responsePacket = new ResponsePacket();
			responsePacket.setCmdCode(profile);
			responsePacket.setResponseType(type);
			responsePacket.setServiceUUID(service);
			responsePacket.setWriteCharacteristic(characteristic);
			responsePacket.setWriteMode(writeType);
			responsePacket.setResponseData(ByteUtils.bytesToHex(frame));
			gattConnection.addOperation(new GattOperation(CharacteristicStatus.WRITE_CHARACTERISTIC, service, characteristic, frame, writeType, responsePacket));
		}
	}

	/**
	 * Converts with ByteUtils.hexToBytes and defers to writePacket, so its null check and framing
	 * apply.
	 */
	protected void writeHexPacket(String hex, UUID service, UUID characteristic, int writeType, PacketProfile profile, PacketType type) {
		writePacket(ByteUtils.hexToBytes(hex), service, characteristic, writeType, profile, type);
	}

	/** 执行 GATT 队列的下一个操作 */
	protected void continueSync() {
		// Does nothing when there is no connection, for example after closeConnection.
		if (gattConnection != null) {
			gattConnection.getCommandExecutor().executeNext();
		}
	}

	protected Queue getPendingWrites() {
		return gattConnection == null ? null : gattConnection.getPendingOperations();
	}

	/**
	 * Clears the queue returned by getPendingOperations, which also holds enable and read
	 * operations, not only writes.
	 */
	protected void clearPendingWrites() {
		if (gattConnection != null) {
			gattConnection.getPendingOperations().clear();
		}
	}

	/** 读 shortUuids 里第一个设备有的特征；值到了以 arg1=3 的消息交给 handleMessage */
	protected boolean requestCharacteristic(List<String> shortUuids) {
		// Returns false if there is no connection, no list, or no match. Otherwise it queues one
		// read for the first match in list order and starts execution.
		if (gattConnection == null || shortUuids == null) {
			return false;
		}
		for (String shortUuid : shortUuids) {
			BluetoothGattCharacteristic characteristic = syncStackBuilder.findCharacteristic(shortUuid);
			if (characteristic != null) {
				gattConnection.addOperation(new GattOperation(CharacteristicStatus.READ_CHARACTERISTIC, characteristic.getService().getUuid(), characteristic.getUuid(), null, 0, null));
				continueSync();
				return true;
			}
		}
		return false;
	}

	/**
	 * Cancels discovery only if the adapter is currently discovering.
	 */
	protected void stopScanning() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
	}

	/**
	 * True while reconnectCount is below maxCount: with maxCount 3, counts 0, 1 and 2 allow a
	 * retry and 3 does not.
	 */
	protected boolean shouldRetry(int maxCount, int minCount) {
		return reconnectCount < maxCount;
	}

	/**
	 * Closes GATT but keeps the connection object, and marks the worker FREE so a new attempt can
	 * start.
	 */
	protected void prepareReconnect() {
		closeGatt();
		connectStatus = ConnectStatus.FREE;
	}

	/** 断开 GATT，但保留连接对象（重连前用） */
	protected void closeGatt() {
		if (gattConnection != null) {
			gattConnection.close();
		}
	}

	/**
	 * Unlike prepareReconnect, this also drops the connection object and sets DISCONNECTED, so
	 * continueSync then does nothing and writePacket only logs.
	 */
	protected void closeConnection() {
		closeGatt();
		gattConnection = null;
		connectStatus = ConnectStatus.FREE;
		connectState = DeviceConnectState.DISCONNECTED;
	}

	/**
	 * Marks the worker cancelled and removes every pending handler task and message, including the
	 * timeout and reconnect tasks.
	 */
	protected void releaseResources() {
		cancelled = true;
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Resets the per-sync fields and cancels the connect timeout; connection state, counters and
	 * the GATT object are left unchanged.
	 */
	protected void clearState() {
		handler.removeCallbacks(timeoutTask);
		pendingQueue = null;
		pendingPacket = null;
		currentStep = null;
		writeCompleted = false;
		protocolCode = null;
	}

	/**
	 * Local wall-clock time as text, formatted with Locale.US so the digits stay ASCII.
	 */
	protected String currentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	// ---------------------------------------------------------------- GattConnectionManager.Listener

	@Override
	public void onGattConnectionChanged(boolean connected, int status) {
		if (connected) {
			connectCallback.onConnectStateChanged(DeviceConnectState.CONNECTED_GATT);
		} else {
			// A drop while still CONNECTING is reported as CONNECTED_FAILED, any other drop as
			// DISCONNECTED; both are then followed by disconnected(CANCEL).
			DeviceConnectState state = connectState == DeviceConnectState.CONNECTING ? DeviceConnectState.CONNECTED_FAILED : DeviceConnectState.DISCONNECTED;
			connectCallback.onConnectStateChanged(state);
			connectCallback.disconnected(DisconnectStatus.CANCEL);
		}
	}

	@Override
	public void onGattServicesReady(GattServiceList services) {
		// Discovery that returns no services counts as a failed connection.
		if (services == null || !services.isValid()) {
			connectCallback.onConnectStateChanged(DeviceConnectState.CONNECTED_FAILED);
			return;
		}
		syncStackBuilder = services;
		// Advances only while waiting in the CONNECT_DEVICE step, so a later rediscovery does not
		// skip a step.
		if (currentStep == CommandType.CONNECT_DEVICE) {
			connectCallback.onNextStep(nextStep());
		}
	}

	@Override
	public void onGattDataReceived(UUID service, UUID characteristic, byte[] data) {
		// Records the arrival time for getLastCacheTime, then forwards the raw bytes.
		lastCacheTime = System.currentTimeMillis();
		connectCallback.onCharacteristicChanged(service, characteristic, data);
	}

	@Override
	public void onGattCharacteristicRead(UUID characteristic, byte[] data) {
		// Non-null values are posted with what 0, arg1 3 and the bytes as obj; a null read is
		// dropped.
		if (data != null) {
			handler.sendMessage(handler.obtainMessage(0, 3, 0, data));
		}
	}

	@Override
	public void onGattWriteFinished(UUID characteristic, PacketType type) {
		// Scans the remaining queue: writeCompleted becomes true only when no WRITE operation is
		// left, for example after the last of three frames.
		if (gattConnection != null && gattConnection.getCommandExecutor() != null) {
			boolean moreWrites = false;
			for (GattOperation operation : gattConnection.getPendingOperations()) {
				if (operation.getStatus() == CharacteristicStatus.WRITE_CHARACTERISTIC) {
					moreWrites = true;
					break;
				}
			}
			writeCompleted = !moreWrites;
		}
		// The callback sees every frame's completion, and then the next queued operation is
		// started.
		connectCallback.onPacketWritten(type);
		continueSync();
	}

	@Override
	public void onGattDescriptorWritten(CharacteristicStatus status, UUID service, UUID characteristic) {
		// A heart rate enable is reported on its own and does not count toward the all-enabled
		// notification.
		if (PacketUuids.HEART_RATE_CHARACTERISTIC.equals(characteristic)) {
			connectCallback.onCharacteristicEnabled(status, service, characteristic);
			return;
		}
		// The notification is sent only once no ENABLE operation remains queued, that is, after
		// the last descriptor of the batch.
		boolean moreEnables = false;
		if (gattConnection != null) {
			for (GattOperation operation : gattConnection.getPendingOperations()) {
				if (operation.getStatus() == CharacteristicStatus.ENABLE_CHARACTERISTIC) {
					moreEnables = true;
					break;
				}
			}
		}
		if (!moreEnables) {
			connectCallback.onCharacteristicNotify(status, service, characteristic);
		}
	}

	// ---------------------------------------------------------------- logs

	protected void printLog(String msg) {
		Logger.log(this, msg, 2);
	}

	/**
	 * Records the action in LogCenter and returns the text prefixed with the address: mac X and
	 * msg M give "[X] M".
	 */
	protected String composeLogMessage(String mac, String msg, LogLevel level, Object obj, boolean success) {
		LogCenter.getInstance().addActionLog(mac, level, success, msg, obj == null ? null : obj.toString());
		return "[" + mac + "] " + msg;
	}

	/**
	 * Same result as composeLogMessage, including the LogCenter entry.
	 */
	protected String createLogMessage(String mac, String msg, LogLevel level, Object obj, boolean success) {
		return composeLogMessage(mac, msg, level, obj, success);
	}

	/**
	 * Same result as composeLogMessage, including the LogCenter entry.
	 */
	protected String buildLogMessage(String mac, String msg, LogLevel level, Object obj, boolean success) {
		return composeLogMessage(mac, msg, level, obj, success);
	}

	/**
	 * Returns msg unchanged; the level is ignored.
	 */
	protected String createMessage(String msg, int level) {
		return msg;
	}
}
