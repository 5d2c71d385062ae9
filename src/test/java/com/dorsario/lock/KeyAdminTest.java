/*
 * Drives a paired lock key's admin screens against a TslLock whose passwords, users and open logs
 * each test sets and reads. openAdmin pairs the phone on the TerminusDemoPier screen and opens
 * TerminusDemoFunctionList from the first row of KeyListActivity. Nothing launches activities by
 * itself, so each screen is built from the intent the previous one started; next() also asserts
 * the target class. settleLock() runs after actions that reach the lock, while checks made
 * straight after a click show what the app decides on its own.
 */
package com.dorsario.lock;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ble.core.HexEncoder;
import com.dorsario.stub.lock.TslLock;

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

/** A paired lock key's admin screen, opened from its row on the keys tab, and the lock screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class KeyAdminTest extends LockTest {
	/**
	 * The lock address in colon form. The share test expects it back without colons, as
	 * 001B35000009, in the second command field.
	 */
	static final String MAC = "00:1B:35:00:00:09";

	/**
	 * JUnit makes a new test instance for each method, so every test starts with a fresh lock. Its
	 * name TSL-1009 is what the admin screen first shows as the alias.
	 */
	private final TslLock lock = new TslLock(MAC, "TSL-1009", -60);
	/**
	 * Kept after openAdmin so the delete test can check that the key list emptied.
	 */
	private KeyListActivity keys;

	/**
	 * Pairs the phone with the lock on the pier screen (admin key or user key: the key the app stores)
	 * and opens the key's admin screen from its row on the keys tab.
	 */
	private TerminusDemoFunctionList openAdmin(boolean admin) throws Exception {
		// Placed before any screen is built; the pairing below depends on it.
		lock.place();
		// These two activities are built and dropped; only the side effects of their setup remain.
		Robolectric.buildActivity(SmartMainGZF.class).setup();
		Robolectric.buildActivity(com.dorsario.lock.activity.NewWodeActivity.class).setup();
		keys = Robolectric.buildActivity(KeyListActivity.class, new Intent(app, KeyListActivity.class)).setup().get();
		TerminusDemoPier.launch(keys, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC), 0);
		// launch starts the pier screen from keys, so its intent is read back from the keys shadow
		// and built here.
		TerminusDemoPier pier = Robolectric.buildActivity(TerminusDemoPier.class,
				shadowOf(keys).getNextStartedActivity()).setup().get();
		((EditText) pier.findViewById(R.id.pwd_input)).setText("123456");
		((EditText) pier.findViewById(R.id.new_pwd_input)).setText("654321");
		((RadioButton) pier.findViewById(R.id.is_manager_radio)).setChecked(admin);
		// 123456 is the admin password the exchange test later gets accepted. 654321 is the key
		// password the log test restores on the lock. The admin flag picks which kind of key the
		// app stores.
		pier.findViewById(R.id.submit_pwd).performClick();
		settleLock();
		((ListView) keys.findViewById(R.id.lock_key_list)).performItemClick(null, 0, 0);
		return Robolectric.buildActivity(TerminusDemoFunctionList.class, shadowOf(keys).getNextStartedActivity())
				.setup().get();
	}

	/**
	 * Fails with an assertion if the last started activity has another class, instead of building
	 * the wrong screen. A null intent, meaning nothing was started, throws.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void aUserKeyGetsAdminRightsOnlyWithTheLocksAdminPassword() throws Exception {
		// With a user key, the all-users entrance is hidden and the permission exchange is
		// offered.
		TerminusDemoFunctionList screen = openAdmin(false);
		assertEquals("TSL-1009", text(screen, R.id.tv_alias));
		assertEquals(View.GONE, screen.findViewById(R.id.ll_entrance_all_user).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_exchange_permission).getVisibility());

		screen.findViewById(R.id.edit_name).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input)).setText(" 前门 ");
		// The surrounding spaces are trimmed, so both the screen and the key stored for MAC get
		// the bare name.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals("前门", text(screen, R.id.tv_alias));
		assertEquals("前门", HexEncoder.findKeyByAddress(app, MAC).getName());

		screen.findViewById(R.id.rl_exchange_permission).performClick();
		EditText pwd = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input);
		pwd.setText("12345");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		// The five-digit password is refused by the app itself, so the toast is checked without
		// settleLock.
		assertEquals(app.getString(R.string.tip_pwd_error), ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.rl_exchange_permission).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input)).setText("111111");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		// 111111 does reach the lock, which refuses it, and the key stays a user key.
		settleLock();
		assertEquals(app.getString(R.string.pwd_refused), ShadowToast.getTextOfLatestToast());
		assertFalse(HexEncoder.findKeyByAddress(app, MAC).isAdmin());

		screen.findViewById(R.id.rl_exchange_permission).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input)).setText("123456");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		// Only 123456 is accepted: the stored key becomes admin and the static keyInfo carries
		// admin flag 01.
		settleLock();
		assertEquals(app.getString(R.string.toast_op_success), ShadowToast.getTextOfLatestToast());
		assertTrue(HexEncoder.findKeyByAddress(app, MAC).isAdmin());
		assertEquals("01", TerminusDemoFunctionList.keyInfo.getAdminFlag());
	}

	@Test
	public void theOpenLogsAreAskedWithTheKeyPasswordAndAwrongOneIsRefused() throws Exception {
		TerminusDemoFunctionList screen = openAdmin(true);
		// The lock's key password now differs from the one pairing stored, so the log query that
		// the logs screen sends on opening is refused.
		lock.setKeyPassword("000000");
		screen.findViewById(R.id.rl_key_log).performClick();
		TerminusOpenDoorLogs logs = next(screen, TerminusOpenDoorLogs.class);
		settleLock();
		assertEquals(app.getString(R.string.toast_op_failed), ShadowToast.getTextOfLatestToast());
		// The second command the lock received starts with 03; only its first two hex characters
		// are compared.
		assertEquals("03", lock.getReceived().get(1).substring(0, 2));

		lock.setKeyPassword("654321");
		lock.getOpenLogs().add("201612181500:1:100001");
		// Toasts are cleared so that the count below covers only the refresh.
		ShadowToast.reset();
		logs.findViewById(R.id.actionbar_btn_right).performClick();
		settleLock();
		// Three commands in total means the refresh button sent exactly one more. An entry a:b:c
		// is listed as its three fields joined by two spaces.
		assertEquals(3, lock.getReceived().size());
		assertEquals(0, ShadowToast.shownToastCount());
		ListView list = (ListView) logs.findViewById(R.id.pier_logs_listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("201612181500  1  100001", list.getAdapter().getItem(0));
	}

	@Test
	public void theLocksUsersAreListedAndOneRevoked() throws Exception {
		TerminusDemoFunctionList screen = openAdmin(true);
		// Users are put after pairing but before the list screen opens. A false entry is listed
		// with the user_disabled text.
		lock.getUsers().put("100001", true);
		lock.getUsers().put("100002", false);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_entrance_all_user).getVisibility());
		screen.findViewById(R.id.ll_entrance_all_user).performClick();
		// The entrance is opened for a result, so its intent comes from
		// getNextStartedActivityForResult.
		TerminusDemoAllUser users = Robolectric.buildActivity(TerminusDemoAllUser.class,
				shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
		settleLock();
		ListView list = (ListView) users.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("100002  " + app.getString(R.string.user_disabled), list.getAdapter().getItem(1));

		list.performItemClick(null, 0, 0);
		android.view.ViewGroup items = (android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.choice_items);
		// Choice item 2 in the first user's dialog revokes that user: it leaves the lock's map and
		// the list drops to one row.
		items.getChildAt(2).performClick();
		settleLock();
		assertEquals(app.getString(R.string.toast_op_success), ShadowToast.getTextOfLatestToast());
		assertFalse(lock.getUsers().containsKey("100001"));
		assertEquals(1, list.getAdapter().getCount());

		// With a wrong key password, choice item 1 on the remaining user fails, and that user's
		// false value stays.
		lock.setKeyPassword("000000");
		list.performItemClick(null, 0, 0);
		((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.choice_items)).getChildAt(1)
				.performClick();
		settleLock();
		assertEquals(app.getString(R.string.toast_op_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(lock.getUsers().get("100002"));
	}

	@Test
	public void aPierKeyListsThePiersUsersAndArefusedQueryClosesTheScreen() throws Exception {
		// Category 5 sends the same entrance to TerminusEntranceAllUsers, which next() asserts.
		lock.setCategory("5");
		lock.getUsers().put("A001", true);
		lock.getUsers().put("A002", true);
		TerminusDemoFunctionList screen = openAdmin(true);
		screen.findViewById(R.id.ll_entrance_all_user).performClick();
		TerminusEntranceAllUsers users = next(screen, TerminusEntranceAllUsers.class);
		settleLock();
		ListView list = (ListView) users.findViewById(R.id.user_listview);
		assertEquals(2, list.getAdapter().getCount());
		// Rows are DeviceEntry objects, and row 1 holds A002. Listing leaves both users on the
		// lock.
		assertEquals("A002", ((com.elrario.terminus.model.DeviceEntry) list.getAdapter().getItem(1)).getKeyId());
		assertEquals(2, lock.getUsers().size());

		lock.setKeyPassword("000000");
		// Built from a plain intent with a wrong key password. The refused query shows a toast,
		// finishes the screen and puts success false in the result; the check's default of true
		// means that false must be set explicitly.
		users = Robolectric.buildActivity(TerminusEntranceAllUsers.class,
				new Intent(app, TerminusEntranceAllUsers.class)).setup().get();
		settleLock();
		assertEquals(app.getString(R.string.tip_send_command_3_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(users.isFinishing());
		assertFalse(shadowOf(users).getResultIntent().getBooleanExtra("success", true));
	}

	@Test
	public void anAdminKeyIsSharedAsAnAuthorizationAndDeletedFromThePhone() throws Exception {
		TerminusDemoFunctionList screen = openAdmin(true);
		screen.findViewById(R.id.rl_share_key).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		// The chooser wraps the real send intent under EXTRA_INTENT. Its text is the msg_key_share
		// prefix followed by a command that parseCommand splits into fields.
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		java.util.List<String> command = HexEncoder.parseCommand(text.substring(app.getString(R.string.msg_key_share).length()));
		assertEquals("001B35000009", command.get(1));
		assertEquals(HexEncoder.MODE_PERMANENT, command.get(2));

		// Confirming the delete removes the key for MAC, finishes the admin screen and empties the
		// key list kept in keys.
		screen.findViewById(R.id.btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		settleLock();
		assertEquals(null, HexEncoder.findKeyByAddress(app, MAC));
		assertTrue(screen.isFinishing());
		assertEquals(0, ((ListView) keys.findViewById(R.id.lock_key_list)).getAdapter().getCount());
	}
}
