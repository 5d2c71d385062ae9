/*
 * Checks that a lock whose MAC starts with a local prefix is driven over the GATT link rather than
 * RFCOMM. The all-users screen reads the lock's two users, and a row's menu revokes one of them on
 * the lock. With a wrong key password, a second menu action is refused and the lock's user flags
 * are left unchanged.
 */
package com.dorsario.lock;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.widget.ListView;

import com.ble.core.HexEncoder;
import com.dorsario.stub.lock.TslLock;
import com.elrario.ble.Bean.TerminusKeyBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A lock of a local MAC prefix is reached over the BLE link (TerminusBLEConnectManager), not RFCOMM. */
@RunWith(RobolectricTestRunner.class)
public class LocalLinkTest extends LockTest {
	static final String MAC = "D0:B5:C2:00:00:09";

	@Test
	public void theLocksUsersAreListedAndRevokedOverTheBleLinkAndAwrongKeyPasswordIsRefused() throws Exception {
		TslLock lock = new TslLock(MAC, "TSL-1009", -60).place();
		// The lock's users map an id to a flag; "100002" starts out false, and the last assertion
		// checks that it is still false.
		lock.getUsers().put("100001", true);
		lock.getUsers().put("100002", false);
		TerminusKeyBean key = new TerminusKeyBean();
		key.setAddress(MAC);
		key.setPassword("654321");
		key.setAdmin(true);
		HexEncoder.insertKey(app, key);
		// the keys tab reads the local prefixes
		Robolectric.buildActivity(KeyListActivity.class).setup();
		// A plain activity starts the users screen for a result, and that captured intent is the
		// one the screen is built from.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		TerminusDemoAllUser.start(from, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC));
		TerminusDemoAllUser users = Robolectric.buildActivity(TerminusDemoAllUser.class,
				shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
		// The first settleLink covers connection, service discovery, the BLE library's one-second
		// wait and the lock's reply carrying the user list.
		settleLink();
		ListView list = (ListView) users.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(0, ShadowToast.shownToastCount());

		// Tapping the first row opens a choice dialog, and its third item revokes user "100001".
		list.performItemClick(null, 0, 0);
		((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.choice_items)).getChildAt(2)
				.performClick();
		settleLink();
		// The revoke takes more than one link round trip before the list shrinks to one row;
		// counting the first listing, at least three messages reach the lock.
		settleLink();
		assertFalse(lock.getUsers().containsKey("100001"));
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(lock.getReceived().size() >= 3);

		// With a wrong key password, the second item on the remaining row's menu fails with the
		// operation-failed toast, and "100002" stays false on the lock.
		lock.setKeyPassword("000000");
		list.performItemClick(null, 0, 0);
		((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.choice_items)).getChildAt(1)
				.performClick();
		settleLink();
		assertEquals(app.getString(R.string.toast_op_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(lock.getUsers().get("100002"));
	}
}
