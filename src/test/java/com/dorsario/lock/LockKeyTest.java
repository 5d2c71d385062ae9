package com.dorsario.lock;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import android.widget.EditText;

import com.ble.core.HexEncoder;
import com.dorsario.lock.bean.MyKeyBean;
import com.dorsario.lock.ui.login.LoginUi;
import com.dorsario.stub.lock.TslLock;
import com.elrario.ble.Bean.TerminusKeyBean;
import com.elrario.terminus.model.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A paired lock key's own screens: the lock's door password and sharing the key to a phone. */
@RunWith(RobolectricTestRunner.class)
public class LockKeyTest extends LockTest {
	static final String MAC = "00:1B:35:00:00:09";

	/** The keys tab comes first in the app (it reads the lock prefixes). */
	private KeyListActivity keysTab() {
		// Each test builds this tab first and starts the key screens from it, so that
		// shadowOf(keys) can capture the started intent.
		return Robolectric.buildActivity(KeyListActivity.class, new Intent(app, KeyListActivity.class))
				.setup().get();
	}

	/**
	 * Fills in the old password, the new one and its repeat, then submits; the checks run on the
	 * click.
	 */
	private static void type(TerminusSetVillageOpenDoorPwd screen, String old, String pwd, String again) {
		((EditText) screen.findViewById(R.id.et_pwd1)).setText(old);
		((EditText) screen.findViewById(R.id.et_pwd2)).setText(pwd);
		((EditText) screen.findViewById(R.id.et_pwd3)).setText(again);
		screen.findViewById(R.id.btn_submit7).performClick();
	}

	@Test
	public void theDoorPasswordChangesOnTheLockAndAwrongOldOneIsRefused() throws Exception {
		TslLock lock = new TslLock(MAC, "TSL-1009", -60).place();
		KeyListActivity keys = keysTab();
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
		TerminusSetVillageOpenDoorPwd.start(keys, device);
		TerminusSetVillageOpenDoorPwd screen = Robolectric.buildActivity(TerminusSetVillageOpenDoorPwd.class,
				shadowOf(keys).getNextStartedActivity()).setup().get();

		// "8888" has only four digits, so the screen refuses it locally; the next call fails on
		// the mismatched repeat, and neither attempt reaches the lock.
		type(screen, "8888", "246810", "246810");
		assertEquals(app.getString(R.string.pwd_error), ShadowToast.getTextOfLatestToast());
		type(screen, "888888", "246810", "246811");
		assertEquals(app.getString(R.string.pwd_not_match), ShadowToast.getTextOfLatestToast());
		assertTrue(lock.getReceived().isEmpty());

		// A well-formed but wrong old password is sent and refused by the lock; its door password
		// stays "888888" and the screen stays open.
		type(screen, "111111", "246810", "246810");
		settleLock();
		assertEquals(app.getString(R.string.pwd_refused), ShadowToast.getTextOfLatestToast());
		assertEquals("888888", lock.getDoorPassword());
		assertFalse(screen.isFinishing());

		// With the right old password the lock stores "246810" and the screen finishes.
		type(screen, "888888", "246810", "246810");
		settleLock();
		assertEquals(app.getString(R.string.set_pwd_success), ShadowToast.getTextOfLatestToast());
		assertEquals("246810", lock.getDoorPassword());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anOutOfRangeLockIsReported() throws Exception {
		// No lock is placed here, so connecting fails and the not-connected toast is shown.
		KeyListActivity keys = keysTab();
		TerminusSetVillageOpenDoorPwd.start(keys, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC));
		TerminusSetVillageOpenDoorPwd screen = Robolectric.buildActivity(TerminusSetVillageOpenDoorPwd.class,
				shadowOf(keys).getNextStartedActivity()).setup().get();
		type(screen, "888888", "246810", "246810");
		settleLock();
		assertEquals(app.getString(R.string.gzf_not_connected), ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(instrumentedPackages = "com.dorsario.lock.fresh")
	public void aPasswordScreenTheSystemRecreatesWithoutItsLockCloses() {
		// a sandbox of its own (the config differs): a new process, in which start() never ran
		TerminusSetVillageOpenDoorPwd screen = Robolectric.buildActivity(TerminusSetVillageOpenDoorPwd.class).setup().get();
		// The screen is built without start() having handed it a device, so it finishes during
		// setup.
		assertTrue(screen.isFinishing());
	}

	/**
	 * Saves a paired key with a name, password and chip id, then opens the share screen with the
	 * device, a MyKeyBean built from a DeviceInfo carrying the MAC and chip id, the chip id again,
	 * and the is_admin string; the tests use "00" for a non-admin and "01" for an admin.
	 */
	private DistanceAuthorizeActivity openShare(String admin) {
		TerminusKeyBean paired = new TerminusKeyBean();
		paired.setAddress(MAC);
		paired.setName("TSL-1009");
		paired.setPassword("654321");
		paired.setChipId("000000000000000000000009");
		HexEncoder.insertKey(app, paired);
		DeviceInfo info = new DeviceInfo();
		info.setMac(MAC);
		info.setId(paired.getChipId());
		Intent intent = new Intent(app, DistanceAuthorizeActivity.class);
		intent.putExtra("device", BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC));
		intent.putExtra("key_bean", new MyKeyBean(info));
		intent.putExtra("key_bean_chipId", paired.getChipId());
		intent.putExtra("is_admin", admin);
		return Robolectric.buildActivity(DistanceAuthorizeActivity.class, intent).setup().get();
	}

	/**
	 * Index 0 returns the first fragment that is not a ShareTabPage, and any higher index returns
	 * the first ShareTabPage; a negative index matches nothing and throws.
	 */
	private static AuthorizeTabPage page(DistanceAuthorizeActivity screen, int index) {
		List<Fragment> pages = screen.getSupportFragmentManager().getFragments();
		for (Fragment f : pages) {
			boolean share = f instanceof ShareTabPage;
			if (index == 0 && !share || index > 0 && share) {
				return (AuthorizeTabPage) f;
			}
		}
		throw new AssertionError("no page " + index);
	}

	@Test
	public void aOneTimeAuthorizationGoesToThePhoneBySms() throws Exception {
		DistanceAuthorizeActivity screen = openShare("00");
		AuthorizeTabPage oneTime = page(screen, 0);
		// With an empty phone field the send is refused with the empty-phone toast.
		oneTime.getView().findViewById(R.id.btn_send).performClick();
		assertEquals(app.getString(R.string.errMsg_empty_tel), ShadowToast.getTextOfLatestToast());

		oneTime.phoneEdit.setText("13800138000");
		oneTime.getView().findViewById(R.id.btn_send).performClick();
		// The SMS goes to "smsto:" plus the number, and its body is the msg_key_share text
		// followed by a command; in the parsed command, element 2 is the one-time mode and element
		// 1 is the MAC in upper case without colons.
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals("smsto:13800138000", sms.getDataString());
		String body = sms.getStringExtra("sms_body");
		List<String> command = HexEncoder.parseCommand(body.substring(app.getString(R.string.msg_key_share).length()));
		assertEquals(HexEncoder.MODE_ONE_TIME, command.get(2));
		assertEquals("001B35000009", command.get(1));

		// 不是管理员：不能看授权记录
		screen.findViewById(R.id.progress).performClick();
		// This share screen was opened with "00", so tapping the records entry only shows the
		// no-authority toast.
		assertEquals(app.getString(R.string.message_no_authority), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAdminNotLoggedInIsSentToLogin() throws Exception {
		DistanceAuthorizeActivity screen = openShare("01");
		screen.findViewById(R.id.progress).performClick();
		// An admin ("01") with no login is sent to LoginUi, which is started for a result.
		assertEquals(LoginUi.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent
				.getComponent().getClassName());
	}

	/**
	 * The same fill-and-submit steps as the door-password helper, using the admin-password
	 * screen's fields and button.
	 */
	private static void type(TerminusDemoUpdateKeyPwd screen, String old, String pwd, String again) {
		((EditText) screen.findViewById(R.id.pwd_input)).setText(old);
		((EditText) screen.findViewById(R.id.new_pwd_input)).setText(pwd);
		((EditText) screen.findViewById(R.id.confirm_pwd_input)).setText(again);
		screen.findViewById(R.id.btn_submit).performClick();
	}

	@Test
	public void theAdminPasswordChangesOnlyWithTheRightOldOne() throws Exception {
		TslLock lock = new TslLock(MAC, "TSL-1009", -60).place();
		KeyListActivity keys = keysTab();
		DeviceInfo info = new DeviceInfo();
		info.setMac(MAC);
		info.setState("0");
		TerminusDemoUpdateKeyPwd.launch(keys, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC), info);
		TerminusDemoUpdateKeyPwd screen = Robolectric.buildActivity(TerminusDemoUpdateKeyPwd.class,
				shadowOf(keys).getNextStartedActivity()).setup().get();
		// For this DeviceInfo the screen shows its tip line.
		assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.txt_tip).getVisibility());

		// A five-digit old password is refused by the screen before anything is sent.
		type(screen, "12345", "135790", "135790");
		assertEquals(app.getString(R.string.tip_pwd_error), ShadowToast.getTextOfLatestToast());
		// "654321" is the key's pairing password, not the lock's admin password, so the lock
		// refuses and its admin password stays "123456".
		type(screen, "654321", "135790", "135790");
		settleLock();
		assertEquals(app.getString(R.string.toast_op_failed), ShadowToast.getTextOfLatestToast());
		assertEquals("123456", lock.getAdminPassword());

		type(screen, "123456", "135790", "135790");
		settleLock();
		assertEquals(app.getString(R.string.toast_op_success), ShadowToast.getTextOfLatestToast());
		assertEquals("135790", lock.getAdminPassword());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void thePairingHelpLinksToItsPage() {
		// The help page's notice text starts with the warning string and carries exactly one
		// clickable span; clicking it starts an activity whose data is the alert URL.
		TerminusPierHelpActivity help = Robolectric.buildActivity(TerminusPierHelpActivity.class).setup().get();
		TextView notice = (TextView) help.findViewById(R.id.notice_text);
		Spanned text = (Spanned) notice.getText();
		assertTrue(text.toString().startsWith(app.getString(R.string.warning)));
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(1, links.length);
		links[0].onClick(notice);
		assertEquals(app.getString(R.string.activity_alert_url), shadowOf(help).getNextStartedActivity().getDataString());
	}

	@Test
	public void aKeyPasswordIsAddedToTheLockWithItsPairingPassword() throws Exception {
		TslLock lock = new TslLock(MAC, "TSL-1009", -60).place();
		KeyListActivity keys = keysTab();
		TerminusDemoPier.launch(keys, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC), 0);
		TerminusDemoPier screen = Robolectric.buildActivity(TerminusDemoPier.class,
				shadowOf(keys).getNextStartedActivity()).setup().get();
		EditText pierPwd = (EditText) screen.findViewById(R.id.pwd_input);
		EditText keyPwd = (EditText) screen.findViewById(R.id.new_pwd_input);

		// Four digits fail the screen's check on the pairing password, so nothing is sent.
		pierPwd.setText("1234");
		screen.findViewById(R.id.submit_pwd).performClick();
		assertEquals(app.getString(R.string.tip_pwd_error), ShadowToast.getTextOfLatestToast());

		// "000000" is a wrong pairing password: the lock refuses, so its key password stays
		// "654321".
		pierPwd.setText("000000");
		keyPwd.setText("112233");
		screen.findViewById(R.id.submit_pwd).performClick();
		settleLock();
		assertEquals(app.getString(R.string.toast_send_failed), ShadowToast.getTextOfLatestToast());
		// a refused send closes the sending dialog, so the user can try again
		assertFalse(screen.dialog.isShowing());
		assertEquals("654321", lock.getKeyPassword());

		// With the right pairing password the lock takes "112233", the key saved in the app is
		// updated to match, and the screen finishes.
		pierPwd.setText("123456");
		screen.findViewById(R.id.submit_pwd).performClick();
		settleLock();
		assertEquals(app.getString(R.string.toast_op_success), ShadowToast.getTextOfLatestToast());
		assertEquals("112233", lock.getKeyPassword());
		assertEquals("112233", HexEncoder.findKeyByAddress(app, MAC).getPassword());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theKeyInfoIsWrittenToTheLockUnderTheKeysMac() throws Exception {
		TslLock lock = new TslLock(MAC, "TSL-1009", -60).place();
		KeyListActivity keys = keysTab();
		TerminusEntranceCompleteInfo.launch(keys, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC),
				"654321", "1", true);
		TerminusEntranceCompleteInfo screen = Robolectric.buildActivity(TerminusEntranceCompleteInfo.class,
				shadowOf(keys).getNextStartedActivity()).setup().get();
		// The prefix field shows the first three bytes of the lock's MAC, without colons.
		assertEquals("001B35", ((TextView) screen.findViewById(R.id.mac_prefix)).getText().toString());
		((EditText) screen.findViewById(R.id.pier_name_entry)).setText("张三");
		((EditText) screen.findViewById(R.id.pier_remark_entry)).setText("301#");
		screen.findViewById(R.id.submit_path).performClick();
		assertEquals(app.getString(R.string.toast_remark_error), ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.pier_remark_entry)).setText("301");
		((EditText) screen.findViewById(R.id.pier_extra_entry)).setText("租户");
		((EditText) screen.findViewById(R.id.pier_mac_entry)).setText("0a0b0c");
		screen.findViewById(R.id.submit_path).performClick();
		settleLock();
		assertEquals(app.getString(R.string.toast_op_success), ShadowToast.getTextOfLatestToast());
		// The entry is keyed by the lock's prefix "001B35" followed by the typed "0a0b0c" in upper
		// case, giving "001B350A0B0C".
		assertEquals("张三#301#租户", lock.getEntries().get("001B350A0B0C"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void scanListsTheTslLocksAndAtapConnectsToPairOne() throws Exception {
		new TslLock(MAC, "TSL-1009", -70).place();
		TslLock paired = new TslLock("00:1B:35:00:00:08", "TSL-1008", -50).place();
		// This device is not named as a TSL lock, so the scan lists only the other two.
		new TslLock("00:1B:35:00:00:07", "Headset", -40).place();
		TerminusKeyBean saved = new TerminusKeyBean();
		saved.setAddress(paired.getAddress());
		saved.setPassword("654321");
		HexEncoder.insertKey(app, saved);

		KeyListActivity keys = keysTab();
		TerminusSelectPierDevice.start(keys, 0);
		TerminusSelectPierDevice screen = Robolectric.buildActivity(TerminusSelectPierDevice.class,
				shadowOf(keys).getNextStartedActivity()).setup().get();
		TslLock.discover(app);
		settle();
		android.widget.ListView list = (android.widget.ListView) screen.findViewById(R.id.obj_strategy_list);
		// "TSL-1008" is both the stronger signal and the saved key; it is listed first and marked
		// as saved.
		assertEquals(2, screen.deviceAdapter.getCount());
		android.view.View first = screen.deviceAdapter.getView(0, null, list);
		assertEquals("TSL-1008", ((TextView) first.findViewById(R.id.gzf_device_name)).getText().toString());
		assertEquals(app.getString(R.string.pier_saved), ((TextView) first.findViewById(R.id.gzf_state)).getText().toString());

		// Asking for a new scan right after one is refused as too frequent.
		screen.findViewById(R.id.iv_right).performClick();
		assertEquals(app.getString(R.string.scan_too_frequent), ShadowToast.getTextOfLatestToast());

		// With "TSL-1008" removed, tapping list position 1 (that lock) fails to connect.
		paired.remove();
		list.performItemClick(null, 1, 0);
		settleLock();
		assertEquals(app.getString(R.string.pier_connect_failed), ShadowToast.getTextOfLatestToast());

		// Position 2 is the in-range "TSL-1009"; it connects and opens the pairing screen, which
		// keeps the device in a static field.
		list.performItemClick(null, 2, 0);
		settleLock();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(TerminusDemoPier.class.getName(), next.getComponent().getClassName());
		assertEquals(MAC, TerminusDemoPier.bluetoothDevice.getAddress());
	}
}
