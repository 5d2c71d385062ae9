/*
 * Opens the bracelet screen against a StandInBracelet bound by MAC and checks the link in both
 * directions. Numbers the bracelet sends must show on screen and land in the Handring table.
 * Settings, the heart-rate switch and incoming calls must be pushed to the bracelet. Before each
 * test, bindBracelet resets the BraceletSettingsManager singleton, turns Bluetooth on, lists the
 * app as a notification listener and saves the device info; after each test, unplug stops the
 * receive service and clears the bracelet. Time moves only through passTime, which advances the
 * main looper clock and then settles.
 */
package com.dorsario.lock.bracelet;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.provider.Settings;
import android.widget.TextView;

import com.calrovia.ble.BleDeviceManager;
import com.calrovia.ble.BraceletSyncTest;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.calendar.WeekView;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.AppTest;
import com.dorsario.lock.R;
import com.dorsario.lock.bracelet.fragment.BraceletInfoFragment;
import com.dorsario.lock.bracelet.prefs.BraceletPrefs;
import com.dorsario.lock.bracelet.util.BraceletSettingsManager;
import com.dorsario.lock.db.dao.DBHandring;
import com.dorsario.lock.db.store.DatabaseManager;
import com.dorsario.stub.bracelet.StandInBracelet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bracelet screen, opened as BraceletInfoFragment.start2 opens it, syncs the bound stand-in bracelet. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BraceletSyncTest.ShadowBraceletGatt.class)
public class BraceletInfoTest extends AppTest {
	/**
	 * This MAC is shared by the bracelet, the saved device info and the queries in stored().
	 */
	static final String MAC = "C4:7C:8D:00:33:44";

	private StandInBracelet bracelet;

	@Before
	public void bindBracelet() throws Exception {
		// 每个测试像新启动的进程：设置队列按本地设置重新排，库重新打开
		java.lang.reflect.Field instance = BraceletSettingsManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Bluetooth is switched on before any screen opens; the Bluetooth tests turn it off and
		// back on themselves.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// Writes the secure setting that lists enabled notification listeners, naming this
		// package's .Listener component.
		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", app.getPackageName() + "/.Listener");
		// place() returns the bracelet, which is kept in the field so tests can script its data
		// and read what was pushed to it.
		bracelet = new StandInBracelet(MAC).place();
		LsDeviceInfo device = new LsDeviceInfo();
		device.setMacAddress(MAC);
		device.setDeviceName("手环A5");
		device.setProtocolType("A5");
		// Saving the device info binds this MAC, the name "手环A5" and the A5 protocol; the screen
		// later shows that name.
		BraceletPrefs.saveDeviceInfo(app, device);
	}

	@After
	public void unplug() {
		// Stops the receive service the screen started, so it does not outlive the test.
		BleDeviceManager.getInstance().stopDataReceiveService();
		StandInBracelet.clear();
	}

	private CommonFragmentActivity open() throws Exception {
		BraceletInfoFragment.start2(app);
		// start2 launches from the application context, so the intent is taken from the
		// application's shadow, not from an activity's.
		Intent intent = shadowOf((android.app.Application) app).getNextStartedActivity();
		CommonFragmentActivity activity = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
		// Two settle rounds run here. After them the screen already shows the connected state,
		// which the Bluetooth test asserts right after open().
		settle();
		settle();
		return activity;
	}

	private static void passTime(long ms) throws InterruptedException {
		// Advances the main looper's clock by ms, running each message due in that span, then
		// settles any work those messages started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		settle();
	}

	private static String text(CommonFragmentActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the nums column of the Handring rows for MAC and the given type, oldest utc first.
	 * Multi-row types such as heart rate therefore come back in the order they were sent.
	 */
	private static List<String> stored(int type) {
		List<String> nums = new ArrayList<String>();
		for (Object row : DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getHandringDao().queryRaw("where mac = ? and type = ? order by utc", MAC, String.valueOf(type))) {
			nums.add(((DBHandring) row).getNums());
		}
		return nums;
	}

	@Test
	public void syncShowsAndStoresTheNumbersTheBraceletSent() throws Exception {
		// The asserts below expect a step total of 8000 (6800 + 1200). Calories 3215 should show
		// as 321.50 and be stored as 321.5. Distance 5400 should show as 5.40 and be stored as
		// 5400.
		bracelet.daily(6800, 1200, 3215, 5400).heartRates(72, 75, 81).sports(128, 1500, 0).battery(3960, 70);
		CommonFragmentActivity activity = open();
		// Three seconds of looper time let connection, login and data transfer complete before
		// anything is read.
		passTime(3000);

		assertEquals("已连接", text(activity, R.id.be_state_tv));
		assertEquals("手环A5", text(activity, R.id.device_name_tv));
		assertEquals("70%", text(activity, R.id.be_power_tv));
		assertEquals("8000", text(activity, R.id.be_step_tv));
		assertEquals("8000", text(activity, R.id.be_totalStep_tv));
		assertEquals("321.50", text(activity, R.id.be_kal_tv));
		assertEquals("5.40", text(activity, R.id.be_distance_tv));

		// Types 1 to 5 hold steps, heart rates, the second sports value (1500), calories and
		// distance. Type 2 keeps one row per heart-rate reading.
		assertEquals(Collections.singletonList("8000"), stored(1));
		assertEquals(java.util.Arrays.asList("72", "75", "81"), stored(2));
		assertEquals(Collections.singletonList("1500"), stored(3));
		assertEquals(Collections.singletonList("321.5"), stored(4));
		assertEquals(Collections.singletonList("5400"), stored(5));
		// The last heart rate, 81, is also kept in prefs.
		assertEquals("81", BraceletPrefs.loadBraceletInfo(app).getHeartRate());
	}

	@Test
	public void aBraceletResyncingAfterTheScreenIsClosedDoesNotCrashTheApp() throws Exception {
		BraceletInfoFragment.start2(app);
		// The controller is kept so the test can take the activity through pause, stop and
		// destroy.
		ActivityController<CommonFragmentActivity> screen = Robolectric.buildActivity(CommonFragmentActivity.class,
				shadowOf((android.app.Application) app).getNextStartedActivity()).setup();
		passTime(3000);
		// 用户关掉手环页面，手环仍连着
		screen.pause().stop().destroy();
		settle();

		// 用户把蓝牙关了又开：SDK 重连，手环重新送来当天的数据（含心率）
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(false);
		bracelet.disconnect();
		// The state broadcast is sent by hand next to each setEnabled, so receivers for
		// ACTION_STATE_CHANGED learn of the change.
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
		settle();
		// Queues a new heart rate, 90, for the bracelet to send once it reconnects.
		bracelet.heartRates(90);
		shadowOf(adapter).setEnabled(true);
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		passTime(3000);
		// The test passes if this point is reached without an exception and the bracelet is logged
		// in again, with no screen attached to take the resynced data.
		assertTrue(bracelet.isLoggedIn());
	}

	@Test
	public void aPastDayShowsTheRecordsTheServerKeeps() throws Exception {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		day.set(Calendar.HOUR_OF_DAY, 10);
		// Yesterday at 10:00, in seconds, which is the unit the upload's utc fields carry.
		long utc = day.getTimeInMillis() / 1000;
		// Uploads steps 4321, calories 120.5 and distance 2500 for that time, using the same type
		// numbers as the Handring table.
		post("V3/Wristband/UploadDataMulti", "DeviceId", MAC, "Upload", "{\"type1Logs\":[{\"id\":\"a\",\"utc\":" + utc + ",\"nums\":\"4321\"}],"
				+ "\"type4Logs\":[{\"id\":\"b\",\"utc\":" + utc + ",\"nums\":\"120.5\"}],\"type5Logs\":[{\"id\":\"c\",\"utc\":" + utc + ",\"nums\":\"2500\"}]}");
		// With the bracelet cleared the screen has no live data, so the numbers checked below can
		// only come from the server.
		StandInBracelet.clear();
		CommonFragmentActivity activity = open();

		// 在周历上点昨天：数字来自服务器
		WeekView week = (WeekView) activity.findViewById(R.id.weekCalendar);
		// Calendar months start at 0, hence the + 1.
		week.setCurrentDay(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
		// Day cells are picked by DAY_OF_WEEK - 1, so Sunday (1) is child 0 and a Wednesday (4) is
		// child 3.
		week.getChildAt(day.get(Calendar.DAY_OF_WEEK) - 1).performClick();
		passTime(3000);
		assertEquals("4321", text(activity, R.id.be_step_tv));
		assertEquals("120.50", text(activity, R.id.be_kal_tv));
		// 2500 shows as 2.50, the same scaling as 5400 to 5.40.
		assertEquals("2.50", text(activity, R.id.be_distance_tv));
	}

	@Test
	public void queuedSettingsAndTheHeartRateSwitchReachTheBracelet() throws Exception {
		CommonFragmentActivity activity = open();
		// 连接成功 8 秒后逐项推送待发的设置
		passTime(9000);
		passTime(1000);
		// getPushes maps a push command value to the bytes last sent for it; heart detection
		// switched on is { 1 }.
		assertArrayEquals(new byte[] { 1 }, bracelet.getPushes().get(PacketProfile.PUSH_HEART_DETECTION.getCommndValue()));
		assertEquals(7, bracelet.getPushes().get(PacketProfile.PUSH_PAGE_CUSTOM.getCommndValue())[0]);
		assertEquals("open", BraceletPrefs.getSetting(app, "BE_MSG_SET"));
		assertEquals("open", BraceletPrefs.getHeatSet(app));

		// 用户关掉心率检测
		CommonListItemView heartSet = (CommonListItemView) activity.findViewById(R.id.be_heart_set);
		// Unchecking the switch alone is enough to push { 0 } and store "close"; no other button
		// is pressed.
		heartSet.getSwitch().setChecked(false);
		settle();
		assertArrayEquals(new byte[] { 0 }, bracelet.getPushes().get(PacketProfile.PUSH_HEART_DETECTION.getCommndValue()));
		assertEquals("close", BraceletPrefs.getHeatSet(app));
	}

	@Test
	public void anIncomingCallReachesTheBracelet() throws Exception {
		// READ_PHONE_STATE is granted before the screen opens. The bracelet is then expected to
		// receive the ringing number, followed by "idle".
		shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		open();
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
		settle();
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		settle();
		assertEquals(java.util.Arrays.asList("13800138000", "idle"), bracelet.getCalls());
	}

	@Test
	public void bluetoothOffShowsDisconnectedIsTurnedBackOnAndReconnects() throws Exception {
		// BLUETOOTH_ADMIN is granted because the test expects Bluetooth to come back on without
		// switching it on itself.
		shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.BLUETOOTH_ADMIN);
		CommonFragmentActivity activity = open();
		assertEquals("已连接", text(activity, R.id.be_state_tv));

		// 用户关掉蓝牙：连接断开，页面显示未连接
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(false);
		bracelet.disconnect();
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
		settle();
		assertEquals("未连接", text(activity, R.id.be_state_tv));

		// 连接时排队的设置 8 秒后推送，手环已断开：推送失败，心率开关放回原处一次，不再来回发送（否则时间走不完）
		passTime(9000);

		// SDK 过一会儿把蓝牙重新打开；打开后页面重新连上手环
		assertTrue(adapter.isEnabled());
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		// After the ON broadcast, one more second lets the screen reconnect.
		passTime(1000);
		assertEquals("已连接", text(activity, R.id.be_state_tv));
	}
}
