/*
 * Drives one device's GATT link from connect through service discovery. It runs notification
 * enables, writes and reads one at a time, because Android GATT accepts only one outstanding
 * operation. Callers queue operations with addOperation and start them through the executor.
 * perform issues the platform call, and the forwarder's callbacks come back through the
 * package-private handlers, which pass results to the Listener. activeGatt, set through
 * handleGattReady, is the handle every operation uses; close clears both the queue and that
 * handle. The log helpers write to Logger and also record device-tagged messages in LogCenter.
 */
package com.calrovia.ble.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.connect.gatt.base.GattOperation;
import com.calrovia.ble.connect.gatt.base.GattServiceList;
import com.calrovia.ble.core.PacketUuids;
import com.calrovia.ble.core.log.LogCenter;
import com.calrovia.ble.core.log.Logger;
import com.calrovia.ble.core.log.type.LogLevel;
import com.calrovia.ble.packet.PacketType;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * 一台设备的 GATT 连接：连接、发现服务，并把打开指示、写、读排成队一个一个执行（上一个的回调到了才执行下一个）。
 * 回调由 GattCallbackForwarder 转进来，结果交给 Listener（设备的工作者）。
 */
public class GattConnectionManager {

	/**
	 * Every call is made directly from the handlers below, with no change of thread.
	 */
	public interface Listener {
		void onGattConnectionChanged(boolean connected, int status);

		void onGattServicesReady(GattServiceList services);

		void onGattDataReceived(UUID service, UUID characteristic, byte[] data);

		void onGattCharacteristicRead(UUID characteristic, byte[] data);

		void onGattWriteFinished(UUID characteristic, PacketType type);

		void onGattDescriptorWritten(CharacteristicStatus status, UUID service, UUID characteristic);
	}

	/** 操作队列 */
	public class CommandExecutor {
		/**
		 * Guarded by the executor's monitor, which close and peekOperation also take.
		 */
		final LinkedList<GattOperation> queue = new LinkedList<GattOperation>();
		/**
		 * The operation that has been issued but not yet completed; while it is set, executeNext
		 * starts nothing.
		 */
		GattOperation current;

		/**
		 * Clears current only for the same instance, so a stale completion for an earlier
		 * operation cannot release a newer one. It does not start the next operation; executeNext
		 * must follow.
		 */
		public synchronized void completeOperation(GattOperation operation) {
			if (operation != null && operation == current) {
				current = null;
			}
		}

		/**
		 * Claims the head of the queue under the lock, then calls perform outside it, so a slow
		 * platform call does not block callers adding operations. An operation that perform
		 * rejects is dropped and the next is tried at once. For example, with queue [A, B] and A's
		 * characteristic missing, A is discarded and B becomes current. Each rejected operation
		 * adds one level of recursion.
		 */
		public void executeNext() {
			GattOperation next;
			synchronized (this) {
				if (current != null || queue.isEmpty()) {
					return;
				}
				next = queue.poll();
				current = next;
			}
			if (!perform(next)) {
				synchronized (this) {
					current = null;
				}
				executeNext();
			}
		}

		/**
		 * Only enqueues; nothing runs until executeNext is called.
		 */
		synchronized void add(GattOperation operation) {
			queue.add(operation);
		}
	}

	BluetoothGatt createdGatt;
	/**
	 * The handle used by every operation. It is null before handleGattReady and after close, and
	 * perform then rejects everything.
	 */
	BluetoothGatt activeGatt;
	boolean awaitingData;
	final String deviceAddress;
	final String deviceId;
	long connectedTime;
	/**
	 * Must be set before onServiceDiscovered runs, because that method reads it.
	 */
	GattServiceList serviceList;
	final CommandExecutor commandExecutor = new CommandExecutor();
	private final Context context;
	private final Listener listener;
	private final GattCallbackForwarder forwarder;

	/**
	 * deviceId is simply the address. The forwarder is created once here and reused for every
	 * connectGatt call.
	 */
	public GattConnectionManager(Context context, String address, Listener listener) {
		this.context = context;
		this.deviceAddress = address;
		this.deviceId = address;
		this.listener = listener;
		this.forwarder = new GattCallbackForwarder(this);
	}

	/**
	 * Returns false when there is no adapter, or when the address is not the upper-case,
	 * colon-separated form that checkBluetoothAddress accepts. A true result only means the
	 * attempt started; the outcome arrives through the forwarder.
	 */
	public boolean connect() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(deviceAddress)) {
			return false;
		}
		BluetoothDevice device = adapter.getRemoteDevice(deviceAddress);
		// autoConnect is false, so the platform makes one direct connection attempt.
		BluetoothGatt gatt = device.connectGatt(context, false, forwarder);
		if (gatt == null) {
			return false;
		}
		forwarder.onGattReady(gatt, "connect");
		return true;
	}

	public void close() {
		// Uses activeGatt, falling back to createdGatt.
		BluetoothGatt gatt = activeGatt != null ? activeGatt : createdGatt;
		// Takes the executor's own monitor, the same lock its synchronized methods use, so
		// clearing cannot interleave with executeNext claiming an operation.
		synchronized (commandExecutor) {
			commandExecutor.queue.clear();
			commandExecutor.current = null;
		}
		if (gatt != null) {
			// Calls disconnect before close; once closed, the handle cannot be reused.
			gatt.disconnect();
			gatt.close();
		}
		activeGatt = null;
		createdGatt = null;
	}

	public CommandExecutor getCommandExecutor() {
		return commandExecutor;
	}

	public LinkedList<GattOperation> getPendingOperations() {
		// Returns the live queue, not a copy; hold the executor's lock while touching it.
		return commandExecutor.queue;
	}

	public void addOperation(GattOperation operation) {
		commandExecutor.add(operation);
	}

	/**
	 * With a service UUID, only that service is searched. With null, services are scanned in
	 * getServices order and the first match wins, so a UUID found in two services resolves to the
	 * earlier one.
	 */
	private BluetoothGattCharacteristic findCharacteristic(UUID service, UUID characteristic) {
		BluetoothGatt gatt = activeGatt;
		if (gatt == null || characteristic == null) {
			return null;
		}
		if (service != null) {
			BluetoothGattService gattService = gatt.getService(service);
			return gattService == null ? null : gattService.getCharacteristic(characteristic);
		}
		for (BluetoothGattService gattService : gatt.getServices()) {
			BluetoothGattCharacteristic found = gattService.getCharacteristic(characteristic);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** 执行一个操作；特征不存在或调用失败时返回 false */
	boolean perform(GattOperation operation) {
		BluetoothGatt gatt = activeGatt;
		BluetoothGattCharacteristic characteristic = findCharacteristic(operation.getService(), operation.getCharacteristic());
		// buildLog also records the miss in LogCenter. Returning false lets executeNext drop the
		// operation.
		if (gatt == null || characteristic == null) {
			printLog(buildLog(deviceAddress, "no characteristic for operation " + operation.getStatus() + " " + operation.getCharacteristic(), LogLevel.Warning_Message, null, false));
			return false;
		}
		switch (operation.getStatus()) {
		case ENABLE_CHARACTERISTIC: {
			// Turns on local delivery first; the descriptor write below is what makes the device
			// start sending.
			gatt.setCharacteristicNotification(characteristic, true);
			BluetoothGattDescriptor descriptor = characteristic.getDescriptor(PacketUuids.CLIENT_CONFIG);
			if (descriptor == null) {
				// Local delivery stays on even though this path reports failure.
				return false;
			}
			// Indication is chosen whenever the characteristic supports it, even if it also
			// supports notification.
			boolean indicate = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
			descriptor.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			return gatt.writeDescriptor(descriptor);
		}
		case WRITE_CHARACTERISTIC:
			// Write type and value are set on the characteristic object itself, right before the
			// write call that reads them.
			characteristic.setWriteType(operation.getWriteType());
			characteristic.setValue(operation.getData());
			// A false result means the platform refused the request and no write callback will
			// come, so the executor moves on.
			return gatt.writeCharacteristic(characteristic);
		case READ_CHARACTERISTIC:
			return gatt.readCharacteristic(characteristic);
		default:
			return false;
		}
	}

	// ---------------------------------------------------------------- from the forwarder

	void handleGattReady(BluetoothGatt gatt) {
		// From here on, perform and findCharacteristic use this handle.
		activeGatt = gatt;
	}

	void onConnected(BluetoothGatt gatt, int status, int newState) {
		awaitingData = true;
		// Reports the connection before discovery starts, so the listener hears of it before
		// services are ready.
		listener.onGattConnectionChanged(true, status);
		gatt.discoverServices();
	}

	void handleConnectionChange(BluetoothGatt gatt, int status, int newState) {
		// Always reports disconnected with the platform status; newState is not passed on.
		listener.onGattConnectionChanged(false, status);
	}

	void onServiceDiscovered() {
		// serviceList must be non-null here.
		printLog("services discovered: " + serviceList.getServices().size());
	}

	void handleServicesDiscovered(BluetoothGatt gatt, int status, GattServiceList services) {
		listener.onGattServicesReady(services);
	}

	boolean handleReceivedData(UUID characteristic, int type, byte[] data) {
		// Finds the owning service by scanning all services. Service is null when the
		// characteristic is unknown, and the method always returns true.
		BluetoothGattCharacteristic found = findCharacteristic(null, characteristic);
		UUID service = found == null || found.getService() == null ? null : found.getService().getUuid();
		listener.onGattDataReceived(service, characteristic, data);
		return true;
	}

	void onCharacteristicChangedFinished(UUID service, UUID characteristic, byte[] data) {
	}

	void onCharacteristicReadFinished(UUID service, UUID characteristic, byte[] data) {
		listener.onGattCharacteristicRead(characteristic, data);
		// The next operation starts only if current has already been cleared through
		// completeOperation.
		commandExecutor.executeNext();
	}

	void onCharacteristicWriteFinished(UUID service, UUID characteristic, byte[] data, PacketType type) {
		// Forwards only. It does not call executeNext, so the next queued operation waits for
		// another caller such as releaseOperation.
		listener.onGattWriteFinished(characteristic, type);
	}

	void onDescriptorWrite(CharacteristicStatus status, UUID service, UUID characteristic) {
		listener.onGattDescriptorWritten(status, service, characteristic);
	}

	GattOperation getCurrentOperation() {
		// Read without the executor's lock, so the value may be stale by the time it is used.
		return commandExecutor.current;
	}

	GattOperation peekOperation(boolean remove) {
		synchronized (commandExecutor) {
			// With remove true, the head leaves the queue without becoming current, so executeNext
			// never runs it.
			return remove ? commandExecutor.queue.poll() : commandExecutor.queue.peek();
		}
	}

	void releaseOperation() {
		// Starts the next operation only when none is current.
		commandExecutor.executeNext();
	}

	// ---------------------------------------------------------------- logs

	void logInfo(String msg) {
		// Logger maps 3 to Log.i; logError uses 1 (Log.w) and printLog uses 2 (Log.d).
		Logger.log(this, msg, 3);
	}

	void logError(String msg) {
		Logger.log(this, msg, 1);
	}

	void printLog(String msg) {
		Logger.log(this, msg, 2);
	}

	String buildLog(String mac, String msg, LogLevel level, Object obj, boolean success) {
		// Records the entry in LogCenter with obj as text, or null. It returns the message with
		// the address in brackets in front, e.g. "[X] done".
		LogCenter.getInstance().addActionLog(mac, level, success, msg, obj == null ? null : obj.toString());
		return "[" + mac + "] " + msg;
	}

	String buildDetailLog(String mac, String msg, LogLevel level, Object obj, boolean success) {
		return buildLog(mac, msg, level, obj, success);
	}

	String buildLevelLog(String msg, int level) {
		// The level is ignored and the message is returned unchanged.
		return msg;
	}
}
