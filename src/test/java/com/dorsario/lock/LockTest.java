package com.dorsario.lock;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.dorsario.stub.lock.TslLock;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.time.Duration;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Tests whose jobs talk to a lock: the stand-in locks in range answer the RFCOMM connections the
 * app opens (Robolectric's socket pipes) and the GATT links (Robolectric's Gatt shadow, the lock
 * notifying its answers) and carry their names in discovery.
 */
@Config(shadows = { LockTest.ShadowLockDevice.class, LockTest.ShadowLockGatt.class })
public abstract class LockTest extends AppTest {

	@Before
	public void bluetoothOn() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// a phone with Bluetooth LE: the screens then make the BLE library (TerminusBLEConnectManager)
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
	}

	@After
	public void locksAway() {
		TslLock.clear();
	}

	/** Lets the connection to the lock answer and the screen show it. */
	protected static void settleLock() throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets a GATT link to the lock come up and answer: connection and service discovery, the one
	 * second the BLE library waits before it writes, then the lock's notification.
	 */
	protected static void settleLink() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		settleLock();
	}

	/** A device of the phone's Bluetooth stack that reaches the stand-in lock with its MAC. */
	@Implements(BluetoothDevice.class)
	public static class ShadowLockDevice extends ShadowBluetoothDevice {
		@RealObject
		BluetoothDevice device;

		@Implementation
		protected String getName() {
			TslLock lock = TslLock.find(device.getAddress());
			return lock != null ? lock.getName() : super.getName();
		}

		/** A lock in range offers its service (2af0 notify, 2af1 write) and the link comes up. */
		@Implementation
		protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback) {
			BluetoothGatt gatt = super.connectGatt(context, autoConnect, callback);
			if (TslLock.find(device.getAddress()) != null) {
				final ShadowBluetoothGatt link = Shadow.extract(gatt);
				BluetoothGattService service = new BluetoothGattService(TslLock.SERVICE,
						BluetoothGattService.SERVICE_TYPE_PRIMARY);
				service.addCharacteristic(new BluetoothGattCharacteristic(TslLock.NOTIFY,
						BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ));
				service.addCharacteristic(new BluetoothGattCharacteristic(TslLock.WRITE,
						BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
						BluetoothGattCharacteristic.PERMISSION_WRITE));
				link.addDiscoverableService(service);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						link.notifyConnection(device.getAddress());
					}
				});
			}
			return gatt;
		}

		@Implementation
		protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
			return createRfcommSocketToServiceRecord(uuid);
		}

		@Implementation
		protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
			BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
			TslLock lock = TslLock.find(device.getAddress());
			if (lock == null) {
				// out of range: connect() fails
				socket.close();
			} else {
				ShadowBluetoothSocket pipes = shadowOf(socket);
				lock.serve(pipes.getOutputStreamSink(), pipes.getInputStreamFeeder());
			}
			return socket;
		}
	}

	/** The phone's GATT link: what it writes reaches the stand-in lock, whose answer comes back as a notification. */
	@Implements(BluetoothGatt.class)
	public static class ShadowLockGatt extends ShadowBluetoothGatt {
		@RealObject
		BluetoothGatt gatt;

		@Implementation
		protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
			boolean written = super.writeCharacteristic(characteristic);
			TslLock lock = TslLock.find(gatt.getDevice().getAddress());
			String answer = written && lock != null ? lock.write(characteristic.getValue()) : null;
			if (answer != null) {
				BluetoothGattCharacteristic notify = getServices().get(0).getCharacteristic(TslLock.NOTIFY);
				notify.setValue(answer.getBytes());
				getGattCallback().onCharacteristicChanged(gatt, notify);
			}
			return written;
		}
	}
}
