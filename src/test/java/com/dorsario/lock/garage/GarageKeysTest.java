/*
 * Exercises GarageKeysActivity against a simulated TslLock in BLE range. open() places the lock at
 * MAC with battery level 3 and stores a TerminusKeyBean with the same address and password through
 * HexEncoder.insertKey. It then starts the screen with that address and settles the link. The
 * tests check the connected screen state and the first frame the lock receives, raising and
 * lowering, and a wrong key password. They also cover a lock that is never in range, and a command
 * cut off by a lost link followed by a reconnect and a new command.
 */
package com.dorsario.lock.garage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.ble.core.HexEncoder;
import com.dorsario.lock.LockTest;
import com.dorsario.lock.R;
import com.dorsario.stub.lock.TslLock;
import com.elrario.ble.Bean.TerminusKeyBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The parking lock screen over the BLE link of a lock with a local MAC prefix: connect, raise, lower, battery. */
@RunWith(RobolectricTestRunner.class)
public class GarageKeysTest extends LockTest {
	/**
	 * This address is shared by the simulated lock, the stored key and the screen's address extra;
	 * the first frame sent contains its hex digits without colons.
	 */
	static final String MAC = "D0:B5:C2:00:00:12";

	/**
	 * Kept in a field so tests can change the lock after open(): a new password, removal, and
	 * placing it again.
	 */
	private TslLock lock;

	/** A paired parking lock in range; the screen connects when it shows. */
	private GarageKeysActivity open() throws InterruptedException {
		// place() returns the lock, so it is built and put in range in one step; the field keeps
		// that returned lock.
		lock = new TslLock(MAC, "TSL-P012", -60).place();
		// Battery level 3 is expected to show as the middle battery icon.
		lock.setBattery(3);
		TerminusKeyBean key = new TerminusKeyBean();
		key.setAddress(MAC);
		key.setName("TSL-P012");
		key.setPassword("654321");
		// The key is stored before the activity is built, so the password is in place when the
		// screen connects during setup.
		HexEncoder.insertKey(app, key);
		GarageKeysActivity screen = Robolectric.buildActivity(GarageKeysActivity.class,
				new Intent(app, GarageKeysActivity.class).putExtra("address", MAC)).setup().get();
		settleLink();
		return screen;
	}

	private static String text(GarageKeysActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static int topIcon(GarageKeysActivity screen, int id) {
		// Index 1 of getCompoundDrawables is the top drawable (left, top, right, bottom); its
		// resource id lets icons be compared without comparing bitmaps.
		Drawable top = ((TextView) screen.findViewById(id)).getCompoundDrawables()[1];
		return shadowOf(top).getCreatedFromResId();
	}

	@Test
	public void theLockConnectsWithItsStateAndBatteryAndIsRaisedAndLowered() throws Exception {
		GarageKeysActivity screen = open();
		assertEquals("已连接", text(screen, R.id.garage_txt_connect_status));
		assertEquals("已关闭", text(screen, R.id.garage_txt_lock_status));
		assertEquals(R.drawable.icon_garage_baterry_middle, topIcon(screen, R.id.garage_txt_battery));
		// The first 21 characters of the first frame are 12, the MAC digits D0B5C2000012, the
		// stored password 654321, then S; the rest of the frame is not compared.
		assertEquals("12D0B5C2000012654321S", lock.getReceived().get(0).substring(0, 21));

		screen.findViewById(R.id.garage_img_open).performClick();
		settleLock();
		assertTrue(lock.isGarageOpen());
		assertEquals("已开启", text(screen, R.id.garage_txt_lock_status));
		// Once the lock is raised, the status text also swaps its top icon for the enabled lock
		// drawable.
		assertEquals(R.drawable.icon_garage_locked_enable, topIcon(screen, R.id.garage_txt_lock_status));

		screen.findViewById(R.id.garage_img_close).performClick();
		settleLock();
		assertFalse(lock.isGarageOpen());
		assertEquals("已关闭", text(screen, R.id.garage_txt_lock_status));
		List<String> received = lock.getReceived();
		// Only the newest frame is checked after lowering, and only for its leading 07.
		assertEquals("07", received.get(received.size() - 1).substring(0, 2));
	}

	@Test
	public void aWrongKeyPasswordIsRefusedAndAlockOutOfRangeNeverConnects() throws Exception {
		GarageKeysActivity screen = open();
		// Changing the lock's own password after connecting means the stored 654321 no longer
		// matches on the next command.
		lock.setKeyPassword("000000");
		screen.findViewById(R.id.garage_img_open).performClick();
		settleLock();
		assertFalse(lock.isGarageOpen());
		// The refused command leaves the lock down, shows the move-closer toast, and keeps the
		// status text closed.
		assertEquals("连接失败，请靠近锁重试...", ShadowToast.getTextOfLatestToast());
		assertEquals("已关闭", text(screen, R.id.garage_txt_lock_status));

		lock.remove();
		GarageKeysActivity away = Robolectric.buildActivity(GarageKeysActivity.class,
				new Intent(app, GarageKeysActivity.class).putExtra("address", MAC)).setup().get();
		// Eight seconds of main looper time let the connect attempt to the removed lock give up
		// and toast its failure; pressing open afterwards only toasts that it is not connected.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(8));
		assertEquals("连接失败", ShadowToast.getTextOfLatestToast());
		away.findViewById(R.id.garage_img_open).performClick();
		assertEquals("未连接，请稍候...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCommandCutOffByALostLinkDoesNotBlockTheNextOneAfterReconnecting() throws Exception {
		GarageKeysActivity screen = open();
		lock.remove();
		screen.findViewById(R.id.garage_img_open).performClick();
		// The link is gone while the open command is in flight, and eight seconds pass so that
		// command is abandoned before the lock returns.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(8));
		settleLock();
		assertFalse(lock.isGarageOpen());

		lock.place();
		// Tapping the connect status text reconnects; the open that follows must succeed, which
		// shows that the cut-off command left nothing blocking.
		screen.findViewById(R.id.garage_txt_connect_status).performClick();
		settleLink();
		assertEquals("已连接", text(screen, R.id.garage_txt_connect_status));
		screen.findViewById(R.id.garage_img_open).performClick();
		settleLock();
		assertTrue(lock.isGarageOpen());
		assertEquals("已开启", text(screen, R.id.garage_txt_lock_status));
	}
}
