/*
 * Connects StandInLock objects to Robolectric's Bluetooth shadows so that LockManager reaches them
 * through the ordinary Android Bluetooth calls. ble installs a GATT connection interceptor that
 * builds the lock's service and wraps the app's callback. The wrapper turns each characteristic
 * write into a call to lock.receive and feeds any reply back as notifications. SppDevice shadows
 * BluetoothDevice so that every insecure RFCOMM socket gets a daemon thread, which passes the
 * app's bytes to the static lock and writes the first non-null reply back. Bluetooth must be
 * enabled, and the lock set, before the manager connects.
 */
package com.dorsario.lock.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;

import com.dorsario.stub.lock.StandInLock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Joins a StandInLock to Robolectric's Bluetooth shadows: as a GATT peripheral (service 18f0,
 * notify 2af0, write 2af1 or 2af8) answering in 20-byte notifications, or as an RFCOMM peer
 * answering on the socket.
 */
public final class LockWire {
	/**
	 * These 16-bit IDs are expanded onto the Bluetooth base UUID.
	 */
	private static final UUID SERVICE = UUID.fromString("000018f0-0000-1000-8000-00805f9b34fb");
	private static final UUID NOTIFY = UUID.fromString("00002af0-0000-1000-8000-00805f9b34fb");
	/**
	 * 2902 is the client characteristic configuration descriptor, which a client writes to turn
	 * notifications on.
	 */
	private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public static void enableBluetooth() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	/** The lock answers GATT connections to its address. */
	public static void ble(final StandInLock lock) {
		// The interceptor is set on the shadow of the device for lock.mac, so it runs when the app
		// opens GATT to that address.
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(lock.mac);
		shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			@Override
			public void onNewGattConnection(final BluetoothGatt gatt) {
				// Built afresh on every connection, so each connection gets its own service and
				// notify characteristic.
				final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
				final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
						BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
				notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
				service.addCharacteristic(notify);
				service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(lock.isEncrypted()
						? "00002af8-0000-1000-8000-00805f9b34fb" : "00002af1-0000-1000-8000-00805f9b34fb"),
						BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
				shadowOf(gatt).addDiscoverableService(service);
				// The app's own callback is kept and the shadow's callback is replaced by a
				// wrapper, so writes can be answered while the other events pass straight through.
				final BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
				shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
					@Override
					public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
						app.onConnectionStateChange(g, status, newState);
					}

					@Override
					public void onServicesDiscovered(BluetoothGatt g, int status) {
						app.onServicesDiscovered(g, status);
					}

					@Override
					public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
						app.onDescriptorWrite(g, d, status);
					}

					@Override
					public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
						// The written bytes are cloned before the lock sees them. The app is told
						// its write finished before any reply notification arrives.
						byte[] reply = lock.receive(c.getValue().clone());
						app.onCharacteristicWrite(g, c, status);
						// Splits the reply into 20-byte notifications in order, with the last one
						// shorter: a 45-byte reply goes out as 20, 20 and 5 bytes. A null reply
						// sends nothing.
						for (int i = 0; reply != null && i < reply.length; i += 20) {
							byte[] part = new byte[Math.min(20, reply.length - i)];
							System.arraycopy(reply, i, part, 0, part.length);
							// The same notify object is reused, so each part must be read during
							// onCharacteristicChanged, before the next setValue overwrites it.
							notify.setValue(part);
							app.onCharacteristicChanged(g, notify);
						}
					}
				});
				// Reports the connection only after the service and the wrapper are in place, so
				// service discovery finds them.
				shadowOf(gatt).notifyConnection(lock.mac);
			}
		});
	}

	/** The lock answers an insecure RFCOMM socket to its address on a thread of its own. */
	@Implements(BluetoothDevice.class)
	public static class SppDevice extends ShadowBluetoothDevice {
		/**
		 * Read once, when a socket is created; changing it later does not redirect a socket that
		 * already exists.
		 */
		public static StandInLock lock;

		@Implementation
		protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws java.io.IOException {
			// The peer thread reaches this socket's streams through its shadow: it reads the app's
			// writes from the output sink and writes replies into the input feeder.
			final BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
			final ShadowBluetoothSocket shadow = shadowOf(socket);
			final StandInLock peer = lock;
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						InputStream fromApp = shadow.getOutputStreamSink();
						OutputStream toApp = shadow.getInputStreamFeeder();
						byte[] buf = new byte[256];
						int n;
						// polled: the app's writes are not flushed, and a blocking read only wakes once a second
						for (int waited = 0; waited < 2000; waited++) {
							// waited counts every loop pass, idle or not, so the thread gives up
							// after 2000 passes, about ten seconds when idle.
							if (fromApp.available() == 0) {
								Thread.sleep(5);
								continue;
							}
							n = fromApp.read(buf);
							byte[] chunk = new byte[n];
							System.arraycopy(buf, 0, chunk, 0, n);
							// A null reply keeps the loop reading. The first non-null reply is
							// written, flushed and ends the thread, so each socket answers at most
							// one message.
							byte[] reply = peer.receive(chunk);
							if (reply != null) {
								toApp.write(reply);
								toApp.flush();
								return;
							}
						}
					} catch (Exception e) {
						// the app closed the link
					}
				}
			}, "spp-lock");
			// A daemon thread, so one still polling does not keep the test JVM alive.
			t.setDaemon(true);
			t.start();
			return socket;
		}
	}
}
