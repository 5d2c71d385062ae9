/*
 * Checks LE discovery end to end. ScanManager's scan callback is taken from the shadowed LE
 * scanner and fed adverts by hand. The scan cache, the RSSI lookups and the device-found
 * broadcasts are then inspected. Of the four addresses, only the TSLH and TSLJ devices end up
 * cached and broadcast, while the AV and Phone ones are dropped. stopScan runs before startScan so
 * the scan is started afresh here even if the manager already exists.
 */
package com.dorsario.lock.library.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorsario.lock.AppTest;
import com.dorsario.lock.library.LockHelper;
import com.dorsario.lock.library.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Discovery: adverts through the LE scanner into the scan cache, names filtered, locks reported. */
@RunWith(RobolectricTestRunner.class)
public class ScanManagerTest extends AppTest {

	/**
	 * Sets the name on the device's shadow; the name is what decides which adverts are kept.
	 */
	private BluetoothDevice device(String mac, String name) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
		shadowOf(device).setName(name);
		return device;
	}

	@Test
	public void lockAdvertsAreCachedAndReportedOthersAreIgnored() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// Collects every ACTION_DEVICE_FOUND broadcast in the order it is delivered.
		final List<Intent> found = new ArrayList<Intent>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				found.add(intent);
			}
		}, new IntentFilter(LockHelper.ACTION_DEVICE_FOUND));

		// the scan manager is process-wide (other tests' lock logs may have made it already)
		ScanManager scanManager = ScanManager.getInstance(app);
		// The adapter ScanManager holds is enabled on its own shadow too, in case it differs from
		// the default adapter.
		BluetoothAdapter adapter = scanManager.getAdapter();
		shadowOf(adapter).setEnabled(true);
		scanManager.stopScan();
		scanManager.startScan();
		assertTrue(scanManager.isDiscovering());
		// Takes the first registered LE scan callback and calls it directly with ScanResults in
		// place of radio adverts.
		ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
		BluetoothDevice lock = device("8C:DE:52:00:00:09", "TSLH00000009");
		// Callback type 1, no scan record, RSSI -60 and timestamp 0; across the calls only the
		// device, and so its name and address, and the RSSI vary.
		callback.onScanResult(1, new ScanResult(lock, null, -60, 0));
		callback.onScanResult(1, new ScanResult(device("8C:DE:52:00:00:0A", "AV0000000010"), null, -50, 0));
		callback.onScanResult(1, new ScanResult(device("11:22:33:44:55:66", "Phone"), null, -40, 0));
		callback.onScanResult(1, new ScanResult(device("00:0C:BF:00:00:0B", "TSLJ00000011"), null, -70, 0));
		// A second advert from the same lock, at RSSI -64, adds neither a device nor a broadcast:
		// only two of each are counted below.
		callback.onScanResult(1, new ScanResult(lock, null, -64, 0));
		settle();

		List<ScanDevice> devices = scanManager.getDevices();
		assertEquals(2, devices.size());
		// A cached lock reports a negative RSSI, while an address that was never cached reads 0.
		assertTrue(scanManager.getDeviceRssi(lock.getAddress()) < 0);
		assertEquals(0, scanManager.getDeviceRssi("11:22:33:44:55:66"));
		assertEquals(2, found.size());
		assertEquals("8C:DE:52:00:00:09", found.get(0).getStringExtra("mac"));
		// The first broadcast is the TSLH lock with allowed true; the second, the TSLJ device, has
		// allowed false.
		assertTrue(found.get(0).getBooleanExtra("allowed", false));
		assertFalse(found.get(1).getBooleanExtra("allowed", true));
		assertTrue(Utils.isFamilyDoor(lock, app));
		// Picks the cached device whose address starts with 00, the TSLJ one, whatever order
		// getDevices returned.
		assertTrue(Utils.isHotelDoor(devices.get(0).getAddress().startsWith("00") ? devices.get(0).device : devices.get(1).device, app));

		scanManager.stopScan();
		assertFalse(scanManager.isDiscovering());
	}
}
