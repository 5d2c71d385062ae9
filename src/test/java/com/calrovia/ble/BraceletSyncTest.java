/*
 * Robolectric tests that run BleDeviceManager against a StandInBracelet. ShadowBraceletGatt hands
 * every BluetoothGatt call the app makes to the bracelet found at the device's address. Before
 * each test the adapter is enabled and the bracelet is placed. sync registers it as the only
 * measure device and starts the receive service with a callback that records connection states and
 * data by profile. After each test the service is stopped and placed bracelets are cleared. The
 * tests check the decoded numbers, settings pushes, disconnect on stop, and the step order of sync
 * queues for each protocol.
 */
package com.calrovia.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.calrovia.ble.bean.HeartRateData;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.SportsStatusData;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PedometerPage;
import com.calrovia.ble.sync.stack.CommandStep;
import com.calrovia.ble.sync.stack.CommandType;
import com.calrovia.ble.sync.stack.SyncStackBuilder;
import com.dorsario.lock.AppTest;
import com.dorsario.stub.bracelet.StandInBracelet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK syncs the stand-in bracelet over GATT (A5 frames) and pushes settings to it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BraceletSyncTest.ShadowBraceletGatt.class)
public class BraceletSyncTest extends AppTest {
	/**
	 * The only address with a placed bracelet; the shadow finds bracelets by address, so any other
	 * address reaches none.
	 */
	static final String MAC = "C4:7C:8D:00:11:22";

	private StandInBracelet bracelet;
	private final List<DeviceConnectState> states = new ArrayList<DeviceConnectState>();
	private final Map<PacketProfile, Object> data = new HashMap<PacketProfile, Object>();

	@Before
	public void placeBracelet() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		bracelet = new StandInBracelet(MAC).place();
	}

	@After
	public void stopSync() {
		// The manager comes from getInstance and is shared, so the service is stopped and
		// bracelets are cleared after every test to keep state from carrying over.
		BleDeviceManager.getInstance().stopDataReceiveService();
		StandInBracelet.clear();
	}

	private void sync() throws Exception {
		LsDeviceInfo device = new LsDeviceInfo();
		device.setMacAddress(MAC);
		device.setProtocolType("A5");
		BleDeviceManager manager = BleDeviceManager.getInstance();
		manager.initialize(app);
		// Cleared first and then added, so only this device is expected on the shared manager's
		// list.
		manager.setMeasureDevice(null);
		manager.addMeasureDevice(device);
		manager.startDataReceiveService(new DataSyncCallback() {
			@Override
			public void onConnectStateChanged(DeviceConnectState state, String mac) {
				states.add(state);
			}

			@Override
			public void onDataReceived(Object value, PacketProfile profile, String mac) {
				data.put(profile, value);
			}
		});
		settle();
	}

	@Test
	public void syncDeliversTheNumbersTheBraceletSent() throws Exception {
		// The asserts below map each number back: walk, run, calories and distance for the day,
		// three heart rates, then heart rate, run time and steps, then 3960 and 70 for the
		// battery.
		bracelet.daily(6800, 1200, 3215, 5400).heartRates(72, 75, 81).sports(128, 1500, 2100).battery(3960, 70);
		sync();

		assertTrue(bracelet.isLoggedIn());
		assertTrue(states.contains(DeviceConnectState.CONNECTED_SUCCESS));
		assertEquals(DeviceConnectState.CONNECTED_SUCCESS, BleDeviceManager.getInstance().checkDeviceConnectState(MAC));
		// the phone answered the device-info request with the user info (28 bytes, command 50)
		assertEquals(28, bracelet.getUserInfo().length);

		// Unchecked cast; daily data comes as a list, and entry 0 is the day set above.
		PedometerData day = ((List<PedometerData>) data.get(PacketProfile.DAILY_MEASUREMENT_DATA)).get(0);
		assertEquals(6800, day.getWalkSteps());
		assertEquals(1200, day.getRunSteps());
		// 3215 given to daily arrives as 321.5, a factor of ten.
		assertEquals(321.5, day.getCalories(), 0.001);
		assertEquals(5400, day.getDistance());
		assertEquals(bracelet.getUtc(), day.getUtc());
		HeartRateData rates = (HeartRateData) data.get(PacketProfile.HEART_RATE_DATA);
		assertEquals(Arrays.asList(72, 75, 81), rates.getHeartRates());
		SportsStatusData sports = (SportsStatusData) data.get(PacketProfile.SPORTS_STATUS_DATA);
		assertEquals(128, sports.getHeartRate());
		assertEquals(1500, sports.getRunTime());
		assertEquals(2100, sports.getSteps());

		final float[] volts = new float[2];
		// The read is asynchronous, so the callback fills an array and settle runs before the
		// asserts.
		BleDeviceManager.getInstance().readDeviceVoltage(MAC, new VoltageCallback() {
			@Override
			public void onVoltage(byte[] source, int flag, float voltage, int batteryPercent) {
				volts[0] = voltage;
				volts[1] = batteryPercent;
			}
		});
		settle();
		// 3960 given to battery arrives as 3.96, a factor of a thousand.
		assertEquals(3.96f, volts[0], 0.001f);
		assertEquals(70f, volts[1], 0.001f);
	}

	@Test
	public void pushedSettingsReachTheBracelet() throws Exception {
		sync();
		final List<String> results = new ArrayList<String>();
		BleDeviceManager manager = BleDeviceManager.getInstance();
		manager.setHeartRateDetectionMode(MAC, HeartRateDetectionMode.OPEN, new BleCallback() {
			@Override
			public void onSuccess(String deviceMac) {
				results.add("hr ok " + deviceMac);
			}
		});
		settle();
		manager.setPageCustom(MAC, Arrays.asList(PedometerPage.TIME, PedometerPage.STEP), new BleCallback() {
			@Override
			public void onSuccess(String deviceMac) {
				results.add("page ok");
			}
		});
		settle();
		assertEquals(Arrays.asList("hr ok " + MAC, "page ok"), results);
		// Pushes are keyed by the profile's getCommndValue; OPEN is expected as the single byte 1.
		assertArrayEquals(new byte[] { 1 }, bracelet.getPushes().get(PacketProfile.PUSH_HEART_DETECTION.getCommndValue()));
		// The two pages TIME and STEP are expected as exactly these three bytes.
		assertArrayEquals(new byte[] { 2, 0, 1 }, bracelet.getPushes().get(PacketProfile.PUSH_PAGE_CUSTOM.getCommndValue()));

		// a device that is not connected: the push fails (7) and never reaches a bracelet
		final int[] code = { 0 };
		// No bracelet is placed at this address and it was never connected, so onFailure gets 7
		// right away; the assert runs without settle.
		manager.setHeartRateDetectionMode("C4:7C:8D:00:99:99", HeartRateDetectionMode.CLOSE, new BleCallback() {
			@Override
			public void onFailure(int errorCode) {
				code[0] = errorCode;
			}
		});
		assertEquals(7, code[0]);
	}

	@Test
	public void stoppingDisconnectsABraceletTakenOffTheListWhileSyncing() throws Exception {
		sync();
		assertEquals(DeviceConnectState.CONNECTED_SUCCESS, BleDeviceManager.getInstance().checkDeviceConnectState(MAC));
		// The device is taken off the list before stopping, and stop must still disconnect it, so
		// its state reads UNKNOWN.
		BleDeviceManager.getInstance().setMeasureDevice(null);
		BleDeviceManager.getInstance().stopDataReceiveService();
		settle();
		assertEquals(DeviceConnectState.UNKNOWN, BleDeviceManager.getInstance().checkDeviceConnectState(MAC));
	}

	/**
	 * Builds the sync queue from only a protocol type, with no connection, and lists each step's
	 * command type in queue order.
	 */
	private static List<CommandType> steps(String protocol) {
		LsDeviceInfo device = new LsDeviceInfo();
		device.setProtocolType(protocol);
		List<CommandType> types = new ArrayList<CommandType>();
		for (Object step : SyncStackBuilder.createSyncQueue(device)) {
			types.add(((CommandStep) step).getCommandType());
		}
		return types;
	}

	// A3.3 and generic-fat devices have notifications on before the phone writes start-measure or the time query
	@Test
	public void scalesGetNotificationsOnBeforeTheFirstCommandIsWritten() {
		List<CommandType> a33 = steps("A3_3");
		int notify = a33.indexOf(CommandType.SET_NOTIFY_FOR_CHARACTERISTICS);
		// indexOf gives -1 when a step is absent, so notify must exist and come first; a missing
		// XOR step would still pass the second check.
		assertTrue(a33.toString(), notify >= 0 && notify < a33.indexOf(CommandType.WRITE_START_MEASURE_COMMAND_TO_DEVICE));
		assertTrue(a33.toString(), a33.indexOf(CommandType.WRITE_XOR_RESULTS) < a33.indexOf(CommandType.WRITE_START_MEASURE_COMMAND_TO_DEVICE));
		List<CommandType> fat = steps("GENERIC_FAT");
		notify = fat.indexOf(CommandType.SET_NOTIFY_FOR_CHARACTERISTICS);
		// For generic fat the notify step must exist and come before the time write.
		assertTrue(fat.toString(), notify >= 0 && notify < fat.indexOf(CommandType.WRITE_UTC_TIME));
	}

	/** Hands the app's GATT calls to the stand-in bracelet at the device's address. */
	@Implements(BluetoothGatt.class)
	public static class ShadowBraceletGatt extends ShadowBluetoothGatt {
		@RealObject
		BluetoothGatt real;

		/**
		 * Looked up again on every call, so it is null when no bracelet sits at the device's
		 * address.
		 */
		private StandInBracelet bracelet() {
			return StandInBracelet.find(real.getDevice().getAddress());
		}

		@Override
		public void setGattCallback(BluetoothGattCallback callback) {
			// After super records the callback, the bracelet gets the real gatt and that callback
			// so it can answer the app.
			super.setGattCallback(callback);
			StandInBracelet bracelet = bracelet();
			if (bracelet != null) {
				bracelet.connect(real, callback);
			}
		}

		@Implementation
		protected boolean discoverServices() {
			// The first bracelet() check keeps the second call from returning null.
			return bracelet() != null && bracelet().discoverServices();
		}

		@Implementation
		protected List<BluetoothGattService> getServices() {
			// An empty list rather than null when no bracelet is found.
			return bracelet() == null ? new ArrayList<BluetoothGattService>() : bracelet().getServices();
		}

		@Implementation
		protected BluetoothGattService getService(UUID uuid) {
			return bracelet() == null ? null : bracelet().getService(uuid);
		}

		@Implementation
		protected boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
			// Notification is accepted for any characteristic, even with no bracelet; the
			// descriptor write that follows does go to the bracelet.
			return true;
		}

		@Implementation
		protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
			return bracelet() != null && bracelet().writeDescriptor(descriptor);
		}

		@Implementation
		protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
			return bracelet() != null && bracelet().writeCharacteristic(characteristic);
		}

		@Implementation
		protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
			return bracelet() != null && bracelet().readCharacteristic(characteristic);
		}

		@Implementation
		protected void disconnect() {
			// With no bracelet at the address, disconnect does nothing.
			if (bracelet() != null) {
				bracelet().disconnect();
			}
		}
	}
}
