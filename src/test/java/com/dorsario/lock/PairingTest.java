package com.dorsario.lock;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.bean.GZFInfo;
import com.dorsario.lock.data.GzfInfoLoader;
import com.dorsario.lock.key.SelectHouseActivity;
import com.dorsario.lock.ui.login.GZFLogin;
import com.dorsario.stub.lock.TslLock;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pairing tab (GZF mode): scan, look-up by MAC, commands over Bluetooth, bind and unbind. */
@RunWith(RobolectricTestRunner.class)
public class PairingTest extends LockTest {
	/**
	 * FREE is never bound by the setup; BOUND is bound on the server by openTab in every test.
	 */
	static final String FREE = "C8:FD:19:00:00:01";
	static final String BOUND = "C8:FD:19:00:00:02";

	/**
	 * openTab sets these each time, so a test can change the lock's passwords, remove it or place
	 * it again.
	 */
	TslLock freeLock;
	TslLock boundLock;

	/** Logs the public-housing admin in as the app does at start and binds BOUND to a house. */
	private GZFListActivity openTab(boolean login) throws Exception {
		// Without the login the tab has no admin session, but the server binding below still
		// happens, using the admin's id read directly from the store.
		if (login) {
			new GZFLogin().login(app, "gzfadmin", "123456", "GZF001", false);
			settle();
		}
		String adminId = api.getStore().first("GzfUsers", "LoginName", "gzfadmin").get("Id").getAsString();
		// The binding is stored on the server before the tab opens, so the tab's first listing can
		// already show BOUND's house.
		post("PublicHousing/SetMacAddress", "userid", adminId, "villageid", "1", "houseid", firstHouse(),
				"macaddress", BOUND);
		freeLock = new TslLock(FREE, "TSL-1001", -70).place();
		boundLock = new TslLock(BOUND, "TSL-1002", -50).place();
		new TslLock("C8:FD:19:00:00:03", "Headset", -40).place();
		GZFListActivity tab = Robolectric.buildActivity(GZFListActivity.class,
				new Intent(app, GZFListActivity.class)).setup().get();
		TslLock.discover(app);
		settle();
		return tab;
	}

	/**
	 * Returns the first building of village "1" with Level 3, the level these tests treat as a
	 * house; it throws if there is none.
	 */
	private String firstHouse() {
		for (JsonObject b : api.getStore().find("Buildings", "Village_Id", "1")) {
			if (b.get("Level").getAsInt() == 3) {
				return b.get("Id").getAsString();
			}
		}
		throw new AssertionError("no house");
	}

	/**
	 * Renders a new row view from the adapter for that position, so the text shows the adapter's
	 * current data.
	 */
	private static String row(GZFListActivity tab, int position, int id) {
		ListView list = tab.listView;
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void tapRow(GZFListActivity tab, int position) {
		// The position is also passed as the row id.
		tab.listView.performItemClick(null, position, position);
	}

	private static void chooseMenu(GZFListActivity tab, int item) {
		// Menu items are picked by their child index within the dialog's choice_items group.
		ViewGroup items = (ViewGroup) tab.menuDialog.findViewById(R.id.choice_items);
		items.getChildAt(item).performClick();
	}

	@Test
	public void scanListsTheLocksStrongestFirstWithTheirHouses() throws Exception {
		GZFListActivity tab = openTab(true);
		// The headset is not listed, and BOUND (-50) comes before FREE (-70).
		assertEquals(2, tab.listView.getAdapter().getCount());
		assertEquals(BOUND, row(tab, 0, R.id.gzf_device_mac));
		assertEquals("TSL-1002", row(tab, 0, R.id.gzf_device_name));
		assertFalse(app.getString(R.string.gzf_unbound).equals(row(tab, 0, R.id.gzf_bind_name)));
		assertEquals(FREE, row(tab, 1, R.id.gzf_device_mac));
		assertEquals(app.getString(R.string.gzf_unbound), row(tab, 1, R.id.gzf_bind_name));
	}

	@Test
	public void withoutAdminLoginAtapOnlyAsksToLogIn() throws Exception {
		GZFListActivity tab = openTab(false);
		// Without the admin login even BOUND's row shows as unbound, and a tap only asks the user
		// to log in, starting no screen.
		assertEquals(app.getString(R.string.gzf_unbound), row(tab, 0, R.id.gzf_bind_name));
		tapRow(tab, 0);
		assertEquals(app.getString(R.string.gzf_login_first), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(tab).getNextStartedActivity());
	}

	@Test
	public void disableEnableAndSetPasswordGoToTheLock() throws Exception {
		GZFListActivity tab = openTab(true);
		boundLock.setAdminPassword("000000");

		// Menu item 0 disables the lock's password, item 1 enables it and item 2 sets the admin
		// password; the disable and enable still work after the lock's admin password is changed.
		tapRow(tab, 0);
		chooseMenu(tab, 0);
		// A dialog shows while the command is being sent, and the assertion below checks that it
		// is closed once the lock has answered.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		settleLock();
		assertFalse(boundLock.isPasswordEnabled());
		assertEquals(app.getString(R.string.gzf_operation_success), ShadowToast.getTextOfLatestToast());
		assertEquals(app.getString(R.string.gzf_state_disabled), row(tab, 0, R.id.gzf_state));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		tapRow(tab, 0);
		chooseMenu(tab, 1);
		settleLock();
		assertTrue(boundLock.isPasswordEnabled());

		tapRow(tab, 0);
		chooseMenu(tab, 2);
		settleLock();
		assertEquals("123456", boundLock.getAdminPassword());
		// Each operation is written to the local history, and its last record is for BOUND.
		List<GZFInfo> history = new GzfInfoLoader(app).loadAll();
		assertEquals(BOUND, history.get(history.size() - 1).getMacAddress());
	}

	@Test
	public void aLockOutOfRangeOrAbadPasswordIsReported() throws Exception {
		GZFListActivity tab = openTab(true);
		// The lock is out of range, so the disable fails with the not-connected toast.
		boundLock.remove();
		tapRow(tab, 0);
		chooseMenu(tab, 0);
		settleLock();
		assertEquals(app.getString(R.string.gzf_not_connected), ShadowToast.getTextOfLatestToast());

		// 管理员密码不是6位数字：没有指令可发
		tab.prefs.edit().putString("pwd", "12ab").commit();
		// The lock is back in range, but the toast comes without any settle and the lock's admin
		// password is unchanged, because no command was built from the stored "12ab".
		boundLock.place();
		tapRow(tab, 0);
		chooseMenu(tab, 2);
		assertEquals(app.getString(R.string.gzf_command_empty), ShadowToast.getTextOfLatestToast());
		assertEquals("123456", boundLock.getAdminPassword());
	}

	@Test
	public void aFreeLockIsBoundToAhouseAndUnboundAgain() throws Exception {
		GZFListActivity tab = openTab(true);
		// Tapping the free lock opens the bind screen rather than the command menu.
		tapRow(tab, 1);
		Intent bind = shadowOf(tab).getNextStartedActivity();
		assertEquals(BindGzfInfoActivity.class.getName(), bind.getComponent().getClassName());
		BindGzfInfoActivity screen = Robolectric.buildActivity(BindGzfInfoActivity.class, bind).setup().get();

		// Submitting before a house is picked is refused with a toast.
		screen.findViewById(R.id.gzf_sumbit).performClick();
		assertEquals("请选择户型！", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.select_house).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		SelectHouseActivity picker = Robolectric.buildActivity(SelectHouseActivity.class, pick).setup().get();
		settle();
		ListView houses = (ListView) picker.findViewById(R.id.house_view);
		// The picker goes down three levels, picking position 1 on the first and position 0 on the
		// next two, and finishes after the third pick.
		for (int level = 0; level < 3; level++) {
			houses.performItemClick(null, level == 0 ? 1 : 0, 0);
			settle();
		}
		assertTrue(picker.isFinishing());
		// The picker's result is handed to the bind screen by hand before submitting.
		shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		screen.findViewById(R.id.gzf_sumbit).performClick();
		settle();
		assertTrue(screen.isFinishing());
		// Scans the server's GzfLocks rows for FREE's MAC; that row must now be marked as bound.
		JsonObject record = null;
		for (JsonObject lock : api.getStore().table("GzfLocks")) {
			if (lock.get("MacAddress").getAsString().equals(FREE)) {
				record = lock;
			}
		}
		assertTrue(record.get("IsBinding").getAsBoolean());

		// 已关联的门锁：取消关联
		tapRow(tab, 0);
		// Row 0 is BOUND; menu item 3 unbinds it once the confirm dialog is accepted, after which
		// its row shows unbound and each of its GzfLocks rows on the server is unbound.
		chooseMenu(tab, 3);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		settle();
		assertEquals(app.getString(R.string.gzf_unbind_success), ShadowToast.getTextOfLatestToast());
		assertEquals(app.getString(R.string.gzf_unbound), row(tab, 0, R.id.gzf_bind_name));
		for (JsonObject lock : api.getStore().find("GzfLocks", "MacAddress", BOUND)) {
			assertFalse(lock.get("IsBinding").getAsBoolean());
		}
	}

	@Test
	public void thePasswordScreenShowsItsBluetoothState() {
		// Built with no intent, the screen still shows its fixed title and a visible progress
		// view.
		GZFUpdatePwdActivity screen = Robolectric.buildActivity(GZFUpdatePwdActivity.class).setup().get();
		assertEquals("修改密码", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.progress).getVisibility());
	}
}
