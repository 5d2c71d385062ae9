/*
 * Wraps one BluetoothGatt connection. initialize must succeed before connect, because connect,
 * disconnect, read and notification calls all check the adapter first. A successful connect
 * reaches onConnect and starts service discovery, and its success reaches onServiceDiscover. After
 * that the caller can fetch services, enable notifications and write characteristics, and data
 * returns through the data listener. Listeners are read when each callback fires, so events that
 * arrive before a listener is set are dropped.
 */
package com.elrario.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.UUID;

/**
 * BLE连接的封装：连接、发现服务、开通知、写特征，结果通过四个监听器回调。
 * 锁的通知（onCharacteristicChanged）和写完成（onCharacteristicWrite）都经
 * {@link OnDataAvailableListener#onCharacteristicWrite} 交给上层。
 */
public class BluetoothLeClass {
	private final static String TAG = BluetoothLeClass.class.getSimpleName();

	/** 开通知要写的描述符 */
	public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private String mBluetoothDeviceAddress;
	/**
	 * Kept after disconnect so a later connect to the same address can reuse it; only close()
	 * clears it.
	 */
	private BluetoothGatt mBluetoothGatt;

	public interface OnConnectListener {
		public void onConnect(BluetoothGatt gatt);
	}

	public interface OnDisconnectListener {
		public void onDisconnect(BluetoothGatt gatt);
	}

	public interface OnServiceDiscoverListener {
		public void onServiceDiscover(BluetoothGatt gatt);
	}

	public interface OnDataAvailableListener {
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
	}

	private OnConnectListener mOnConnectListener;
	private OnDisconnectListener mOnDisconnectListener;
	private OnServiceDiscoverListener mOnServiceDiscoverListener;
	private OnDataAvailableListener mOnDataAvailableListener;
	private Context mContext;

	public void setOnConnectListener(OnConnectListener l) {
		mOnConnectListener = l;
	}

	public void setOnDisconnectListener(OnDisconnectListener l) {
		mOnDisconnectListener = l;
	}

	public void setOnServiceDiscoverListener(OnServiceDiscoverListener l) {
		mOnServiceDiscoverListener = l;
	}

	public void setOnDataAvailableListener(OnDataAvailableListener l) {
		mOnDataAvailableListener = l;
	}

	public BluetoothLeClass(Context c) {
		mContext = c;
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// The connect listener runs before discovery starts, so its gatt has no services known
			// yet.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				if (mOnConnectListener != null) {
					mOnConnectListener.onConnect(gatt);
				}
				Log.i(TAG, "Connected to GATT server.");
				// discoverServices only reports whether the request was queued; the outcome
				// arrives in onServicesDiscovered.
				Log.i(TAG, "Attempting to start service discovery:" + gatt.discoverServices());
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				if (mOnDisconnectListener != null) {
					mOnDisconnectListener.onDisconnect(gatt);
				}
				Log.i(TAG, "Disconnected from GATT server.");
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery, or one with no listener set, is only logged, so no callback
			// reaches the caller.
			if (status == BluetoothGatt.GATT_SUCCESS && mOnServiceDiscoverListener != null) {
				mOnServiceDiscoverListener.onServiceDiscover(gatt);
			} else {
				Log.w(TAG, "onServicesDiscovered received: " + status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (mOnDataAvailableListener != null) {
				// The status is passed through, so the listener must check it before using the
				// value.
				mOnDataAvailableListener.onCharacteristicRead(gatt, characteristic, status);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (mOnDataAvailableListener != null) {
				mOnDataAvailableListener.onCharacteristicWrite(gatt, characteristic);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (mOnDataAvailableListener != null) {
				mOnDataAvailableListener.onCharacteristicWrite(gatt, characteristic);
			}
		}
	};

	/**
	 * 取得蓝牙适配器，没有时返回false
	 */
	public boolean initialize() {
		// The manager is fetched once and kept, but the adapter is read again on every call. A
		// false result leaves the later operations returning early.
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;
	}

	/**
	 * 连接设备；同一地址已有连接对象时重连
	 */
	public boolean connect(final String address) {
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		// Reuses the existing gatt; connect() here only queues the reconnection, and the result
		// arrives in onConnectionStateChange.
		if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
			Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
			return mBluetoothGatt.connect();
		}
		// Checked before getRemoteDevice, which throws IllegalArgumentException for a malformed
		// address.
		if (!BluetoothAdapter.checkBluetoothAddress(address)) {
			Log.w(TAG, "Invalid address " + address);
			return false;
		}
		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			Log.w(TAG, "Device not found.  Unable to connect.");
			return false;
		}
		// A gatt for another address is closed first, so this object holds one client at a time.
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
		}
		// autoConnect false requests a direct attempt. The outcome arrives later in the callback,
		// and the address is recorded before it does.
		mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
		Log.d(TAG, "Trying to create a new connection.");
		mBluetoothDeviceAddress = address;
		// True only means that a gatt object was created, not that the link is up.
		return mBluetoothGatt != null;
	}

	public void disconnect() {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		// Only requests the disconnect. The gatt is kept, and the state change reaches
		// onDisconnect through the callback.
		mBluetoothGatt.disconnect();
	}

	public void close() {
		if (mBluetoothGatt == null) {
			return;
		}
		// Releases the gatt and forgets the address, so the next connect creates a new one.
		mBluetoothGatt.close();
		mBluetoothGatt = null;
		mBluetoothDeviceAddress = null;
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		// Asynchronous: the value arrives through the data listener's onCharacteristicRead.
		mBluetoothGatt.readCharacteristic(characteristic);
	}

	/**
	 * 开关通知；有 0x2902 描述符时同时写入它
	 */
	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		// This only enables local delivery; writing the descriptor below is what asks the device
		// to send notifications.
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}

	/**
	 * Sends the value already set on the characteristic. True only means the write was queued, and
	 * completion arrives through onCharacteristicWrite.
	 */
	public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothGatt == null) {
			return false;
		}
		return mBluetoothGatt.writeCharacteristic(characteristic);
	}

	/**
	 * Null without a gatt; the list is filled once service discovery has finished.
	 */
	public List<BluetoothGattService> getSupportedGattServices() {
		if (mBluetoothGatt == null) {
			return null;
		}
		return mBluetoothGatt.getServices();
	}
}
