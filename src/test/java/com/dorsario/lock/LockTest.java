package com.dorsario.lock;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.dorsario.stub.lock.TslLock;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Tests whose jobs talk to a lock: the stand-in locks in range answer the RFCOMM connections the
 * app opens (Robolectric's socket pipes) and carry their names in discovery.
 */
@Config(shadows = LockTest.ShadowLockDevice.class)
public abstract class LockTest extends AppTest {

	@Before
	public void bluetoothOn() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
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
}
