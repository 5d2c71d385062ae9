/*
 * Forwards Android GATT callbacks to a GattConnectionManager, writing its fields directly and
 * passing each event to one of its handlers. Every callback body runs inside synchronized(this),
 * so callbacks through one forwarder never overlap. Read, write, descriptor-write and RSSI
 * callbacks complete the manager's current queued operation through its commandExecutor. The
 * changed, read and write callbacks collect the value and UUIDs in a try block and report them to
 * the matching manager ...Finished method in a finally block. Anything not yet read when an
 * exception hit is passed as null.
 */
package com.calrovia.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.connect.gatt.base.GattCallbackBase;
import com.calrovia.ble.connect.gatt.base.GattOperation;
import com.calrovia.ble.connect.gatt.base.GattServiceList;
import com.calrovia.ble.connect.session.SessionCenter;
import com.calrovia.ble.core.log.LogCenter;
import com.calrovia.ble.core.log.Logger;
import com.calrovia.ble.core.log.type.LogLevel;
import com.calrovia.ble.packet.PacketType;
import com.calrovia.ble.util.ByteUtils;
import com.calrovia.ble.util.CommonUtils2;

import java.util.UUID;

/**
 * Holds no state besides the manager reference. All shared state (createdGatt, activeGatt,
 * awaitingData, connectedTime, serviceList) lives on the manager.
 */
class GattCallbackForwarder extends GattCallbackBase {

	final GattConnectionManager manager;

	GattCallbackForwarder(GattConnectionManager connectionManager) {
		this.manager = connectionManager;
	}

	@Override
	public void onGattReady(BluetoothGatt btGatt, String from) {
		// Stored before handleGattReady runs. onConnectionStateChange compares later callbacks
		// against this object and logs a Program_Exception when they differ.
		manager.createdGatt = btGatt;
		manager.handleGattReady(btGatt);
	}

	@Override
	public void logInfo(String msg) {
		manager.logInfo(msg);
	}

	@Override
	public void logError(String msg) {
		manager.logError(msg);
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		synchronized (this) {
			byte[] boardCastData = null;
			UUID characterUUID = null;
			UUID serviceUUID = null;
			try {
				boardCastData = characteristic.getValue();
				characterUUID = characteristic.getUuid();
				serviceUUID = characteristic.getService().getUuid();
				if (boardCastData != null && boardCastData.length > 0) {
					// Only a non-empty payload clears awaitingData. A null or zero-length value is
					// logged as a failure instead.
					manager.awaitingData = false;
					String hexData = ByteUtils.toHexString(boardCastData);
					Logger.print(this, "onChanged=" + hexData + "; length=" + boardCastData.length + "; from="
							+ CommonUtils2.formatUuid(characterUUID), Log.DEBUG);
					// When the notification comes from a BluetoothGatt other than activeGatt, the
					// logged hex is wrapped as that object's description followed by {hex}. This
					// makes stray sources visible in the action log.
					if (manager.activeGatt != null && gatt != null && !manager.activeGatt.equals(gatt)) {
						hexData = CommonUtils2.describeObject(gatt) + "{" + hexData + "}";
					}
					// Offset 0 is passed because the whole characteristic value is handed over at
					// once. The Receive_Data action log entry is added only when the manager
					// reports the data as handled.
					if (manager.handleReceivedData(characterUUID, 0, boardCastData)) {
						LogCenter.getInstance().addActionLog(manager.deviceAddress, LogLevel.Receive_Data, true, hexData,
								CommonUtils2.formatUuid(characterUUID));
					}
				} else {
					manager.printLog(manager.buildLog(manager.deviceAddress, "failed to get characteristic data....",
							LogLevel.Gatt_Message, null, true));
				}
			} catch (Exception e) {
				e.printStackTrace();
				String exception = "failed to get characteristic data,has exception >> " + e.toString();
				manager.printLog(manager.buildLog(manager.deviceAddress, exception, LogLevel.Gatt_Message, null, true));
			} finally {
				// Runs on success, empty data and exceptions alike. If getService() throws,
				// serviceUUID and characterUUID arrive as null.
				manager.onCharacteristicChangedFinished(serviceUUID, characterUUID, boardCastData);
			}
		}

	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		byte[] data = null;
		UUID characterUUID = null;
		UUID serviceUUID = null;
		synchronized (this) {
			try {
				// The pending read is completed first, so the queue advances even if reading the
				// value below throws. A null value makes data.length throw, and that case is
				// logged by the catch block.
				manager.commandExecutor.completeOperation(manager.getCurrentOperation());
				data = characteristic.getValue();
				characterUUID = characteristic.getUuid();
				serviceUUID = characteristic.getService().getUuid();
				String hexData = ByteUtils.toHexString(data);
				String msg = "onRead=" + hexData + "; length=" + data.length + "; from="
						+ CommonUtils2.formatUuid(serviceUUID) + "[" + CommonUtils2.formatUuid(characterUUID) + "]"
						+ "; status=" + status;
				manager.printLog(manager.buildDetailLog(manager.deviceAddress, msg, LogLevel.Read_Character, null, true));
			} catch (Exception e) {
				e.printStackTrace();
				String exception = "failed to read characteristic,excepetion >> " + e.toString() + " ; data="
						+ ByteUtils.toHexString(data);
				manager.printLog(
						manager.buildDetailLog(manager.deviceAddress, exception, LogLevel.Read_Character, null, true));
			} finally {
				// Data and UUIDs are null here if the exception occurred before they were
				// assigned.
				manager.onCharacteristicReadFinished(serviceUUID, characterUUID, data);
			}
		}
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		synchronized (this) {
			byte[] data = null;
			UUID characterUUID = null;
			UUID serviceUUID = null;
			PacketType packetType = PacketType.UNKNOWN;
			try {
				// The expected response type is taken before completeOperation, while
				// getCurrentOperation still returns the operation this write belongs to. Without a
				// current operation or packet it stays UNKNOWN.
				if (manager.getCurrentOperation() != null && manager.getCurrentOperation().getPacket() != null)
					packetType = manager.getCurrentOperation().getPacket().getResponseType();
				manager.commandExecutor.completeOperation(manager.getCurrentOperation());
				data = characteristic.getValue();
				characterUUID = characteristic.getUuid();
				serviceUUID = characteristic.getService().getUuid();
				// Only GATT_SUCCESS (0) counts as success. For example, status 133 logs "write
				// failed with status >> 133".
				String msg = (status == BluetoothGatt.GATT_SUCCESS ? "write success" : "write failed")
						+ " with status >> " + status + "; data="
						+ ByteUtils.formatData(data);
				manager.printLog(manager.buildLevelLog(msg, Log.DEBUG));
			} catch (Exception e) {
				e.printStackTrace();
				String ex = "faield to parse write characteristic callback,has exception >> " + e.toString();
				manager.printLog(manager.buildLog(manager.deviceAddress, ex, LogLevel.Write_Response, null, true));
			} finally {
				// packetType lets the manager match the write result to the response it expects.
				// It is UNKNOWN when no packet was attached.
				manager.onCharacteristicWriteFinished(serviceUUID, characterUUID, data, packetType);
			}
		}
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		synchronized (this) {
			// Callbacks without a device address are ignored entirely: no log, no state change.
			if (gatt != null && gatt.getDevice() != null && gatt.getDevice().getAddress() != null) {
				// activeGatt is replaced on every state change, including disconnects.
				manager.activeGatt = gatt;
				String msg = CommonUtils2.formatConnectionState(gatt, status, newState, gatt.getDevice().getAddress());
				manager.printLog(
						manager.buildDetailLog(manager.deviceAddress, msg, LogLevel.Connect_State_Change, null, true));
				if (manager.createdGatt != null && !manager.createdGatt.equals(gatt)) {
					String exMsg = "gatt exception,createObj=" + CommonUtils2.describeObject(manager.createdGatt)
							+ "; thisObj=" + CommonUtils2.describeObject(gatt);
					manager.printLog(
							manager.buildLog(manager.deviceAddress, exMsg, LogLevel.Program_Exception, null, true));
				}
				// Only status 0 together with STATE_CONNECTED counts as a connection and stamps
				// connectedTime. Any other pair, such as a non-zero status with STATE_CONNECTED,
				// goes to handleConnectionChange.
				if (status == BluetoothGatt.GATT_SUCCESS
						&& newState == BluetoothProfile.STATE_CONNECTED) {
					manager.connectedTime = System.currentTimeMillis();
					manager.onConnected(gatt, status, newState);

				} else {
					manager.handleConnectionChange(gatt, status, newState);
				}
			}
		}

	}

	@Override
	public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		synchronized (this) {
			CharacteristicStatus characteristicStatus = CharacteristicStatus.UNKNOWN;
			// The action (enable, disable, etc.) is taken from the current operation before it is
			// completed. It defaults to UNKNOWN when none is queued.
			if (manager.getCurrentOperation() != null)
				characteristicStatus = manager.getCurrentOperation().getCharacteristicStatus();
			// Completed outside the try block, so an exception while reading the descriptor's
			// UUIDs cannot leave the operation pending.
			manager.commandExecutor.completeOperation(manager.getCurrentOperation());
			UUID serviceUUID = null;
			UUID characterUUID = null;
			try {
				serviceUUID = descriptor.getCharacteristic().getService().getUuid();
				characterUUID = descriptor.getCharacteristic().getUuid();
				String msg = "characteristic=" + CommonUtils2.formatUuid(serviceUUID) + "["
						+ CommonUtils2.formatUuid(characterUUID) + "]" + "; action="
						+ CommonUtils2.formatStatus(characteristicStatus) + "; status=" + status;
				manager.printLog(manager.buildDetailLog(manager.deviceAddress, msg, LogLevel.Gatt_Message, null, true));
				manager.onDescriptorWrite(characteristicStatus, serviceUUID, characterUUID);
			} catch (Exception e) {
				String ex = "on descriptor write has exception >>" + e.toString();
				manager.printLog(
						manager.buildDetailLog(manager.deviceAddress, ex, LogLevel.Program_Exception, null, true));
			} finally {
				// Peeks the next queued operation and releases it unless it is a characteristic
				// read or write. Those kinds stay in the queue untouched by this callback.
				GattOperation operation = manager.peekOperation(false);
				if (operation != null) {
					if (CharacteristicStatus.READ_CHARACTERISTIC != operation.getCharacteristicStatus()
							&& CharacteristicStatus.WRITE_CHARACTERISTIC != operation.getCharacteristicStatus()) {
						manager.releaseOperation();
					}
				}
			}
		}
	}

	@Override
	public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		synchronized (this) {
			// Unlike the other callbacks here, RSSI both completes the operation and directly asks
			// the executor to run the next one.
			manager.commandExecutor.completeOperation(manager.getCurrentOperation());
			manager.commandExecutor.executeNext();
			// The log tag falls back to the manager's address when the callback's gatt or device
			// is null.
			String msgFlag = manager.deviceAddress;
			if (gatt != null && gatt.getDevice() != null)
				msgFlag = gatt.getDevice().getAddress();
			String msg = "rssi=" + rssi + "; obj=" + CommonUtils2.describeObject(gatt) + "; from[" + msgFlag + "]";
			manager.printLog(manager.buildLog(msgFlag, msg, LogLevel.Operating_Msg, null, true));
		}

	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		synchronized (this) {
			// Handles three cases. On a null gatt or a non-zero status, handleServicesDiscovered
			// receives a null list. On a successful discovery whose list is not valid, it receives
			// that list with no session notification. On a valid list, the services are logged,
			// SessionCenter is told first, and then the handler runs.
			if (gatt != null && status == BluetoothGatt.GATT_SUCCESS) {
				manager.activeGatt = gatt;
				manager.serviceList = new GattServiceList(gatt.getServices());
				// Called on every successful discovery, before the list's validity is checked.
				manager.onServiceDiscovered();
				if (manager.serviceList.isValid()) {
					String serviceCommand = CommonUtils2.formatServices(manager.serviceList.getServices());
					String msg = "service{" + serviceCommand + "}; status=" + status;
					LogCenter.getInstance().addActionLog(manager.deviceAddress, LogLevel.Discover_Service, true, msg,
							null);
					SessionCenter.getInstance().onServicesReady(manager.deviceId);
					manager.handleServicesDiscovered(gatt, status, manager.serviceList);
				} else {
					manager.handleServicesDiscovered(gatt, status, manager.serviceList);
				}
			} else {
				manager.handleServicesDiscovered(gatt, status, null);
			}
		}
	}

}
