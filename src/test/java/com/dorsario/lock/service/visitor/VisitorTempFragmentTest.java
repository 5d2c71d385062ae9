/*
 * Covers the temporary-visitor invitation page, opened through VisitorTempFragment.newInstance
 * with a key, a village and a house, any of which may be null. With a house, sharing posts a
 * VisitorInvites row for it. With a one-time-password key and no house, both share modes stop at
 * the parameter tip. With a Bluetooth key, the outcome depends on whether the lock is in the local
 * KeyDatabase. Tests that need a house first bind it, log in and sync, so LockDatabase holds the
 * village list the page is given.
 */
package com.dorsario.lock.service.visitor;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.crypto.core.Crypto;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.LoggedInTest;
import com.dorsario.lock.R;
import com.dorsario.lock.db.store.LockDatabase;
import com.dorsario.lock.key.KeySharePasswordSuccessFragment;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.library.database.KeyDatabase;
import com.dorsario.lock.library.response.PairLockResponse;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VisitorTempFragmentTest extends LoggedInTest {

	/**
	 * newInstance is used only for its arguments bundle; the fragment class is then hosted in
	 * TitleBarFragmentActivity, so the page gets the same arguments a real caller would pass.
	 */
	private TitleBarFragmentActivity open(KeyBean key, VillageBean village, VillageBean house) throws Exception {
		Intent intent = TitleBarFragmentActivity.createIntent(app, "临时访客",
				VisitorTempFragment.newInstance(key, village, house).getArguments(), VisitorTempFragment.class);
		TitleBarFragmentActivity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	/**
	 * Sets the two fields that the share button's enabled state depends on.
	 */
	private static void fill(TitleBarFragmentActivity activity, String name, String phone) {
		((EditText) activity.findViewById(R.id.et_name)).setText(name);
		((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
	}

	@Test
	public void aTemporaryVisitorIsInvitedToTheHouseAndOfferedForSharing() throws Exception {
		// bindHouse returns the house Id that the invite's LayerId must later equal.
		String houseId = bindHouse("13912340021", "阳光花园");
		logInAndSync("13912340021");
		VillageBean village = LockDatabase.getInstance().listVillages().get(0);
		VillageBean house = village.houses.get(0);
		TitleBarFragmentActivity activity = open(null, village, house);
		assertEquals("1栋 1层 101", ((TextView) activity.findViewById(R.id.tv_key_names)).getText().toString());

		// Sharing to oneself is refused before anything is sent
		fill(activity, "王五", "13912340021");
		assertTrue(activity.findViewById(R.id.visitor_share).isEnabled());
		activity.findViewById(R.id.visitor_share).performClick();
		settle();
		// The toast uses a custom view, so its text is read from the android.R.id.message child.
		TextView tip = (TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
		assertEquals(app.getString(R.string.house_share_error_hint_myself), tip.getText().toString());
		// Sharing to one's own phone shows the hint and writes no invite.
		assertTrue(api.getStore().table("VisitorInvites").isEmpty());

		fill(activity, "王五", "13800000021");
		activity.findViewById(R.id.visitor_share).performClick();
		settle();
		List<JsonObject> invites = api.getStore().table("VisitorInvites");
		assertEquals(1, invites.size());
		assertEquals("王五", invites.get(0).get("Name").getAsString());
		assertEquals("13800000021", invites.get(0).get("Phone").getAsString());
		// The country code is sent as "86" even though the form is given none.
		assertEquals("86", invites.get(0).get("CountryCode").getAsString());
		assertEquals(houseId, invites.get(0).get("LayerId").getAsString());
		// The form is cleared (the share button with it) and the share panel is up
		assertEquals("", ((EditText) activity.findViewById(R.id.et_name)).getText().toString());
		assertFalse(activity.findViewById(R.id.visitor_share).isEnabled());
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(panel.isShowing());
		// The share panel's window holds the view with id weixin; it is cancelled before the last
		// check.
		assertTrue(panel.getWindow().findViewById(R.id.weixin) != null);
		panel.cancel();

		// the house's key takes no one-time passwords: that panel is not offered
		assertEquals(android.view.View.GONE, activity.findViewById(R.id.layout_once_password).getVisibility());
	}

	// A one-time-password key opened without its house: sharing a password (or the key) shows the parameter tip
	@Test
	public void aOncePasswordKeyOpenedWithoutItsHouseShowsTheParameterTip() throws Exception {
		bindHouse("13912340022", "阳光花园");
		logInAndSync("13912340022");
		// A key of type 0 with only a name, opened without a house; the once-password layout is
		// visible for it.
		KeyBean key = new KeyBean();
		key.name = "单元门";
		key.type = 0;
		TitleBarFragmentActivity activity = open(key, LockDatabase.getInstance().listVillages().get(0), null);
		assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.layout_once_password).getVisibility());
		fill(activity, "王五", "13800000022");
		// Both share modes, picked with btn_temp_ukey and then btn_temp_key, end at the same
		// parameter tip and send no invite.
		activity.findViewById(R.id.btn_temp_ukey).performClick();
		activity.findViewById(R.id.visitor_share).performClick();
		TextView tip = (TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
		assertEquals(app.getString(R.string.parameter_error), tip.getText().toString());

		// Clears recorded toasts so the second lookup cannot pass on the first toast.
		ShadowToast.reset();
		activity.findViewById(R.id.btn_temp_key).performClick();
		activity.findViewById(R.id.visitor_share).performClick();
		tip = (TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
		assertEquals(app.getString(R.string.parameter_error), tip.getText().toString());
		assertTrue(api.getStore().table("VisitorInvites").isEmpty());
	}

	@Test
	public void aBluetoothKeyWhoseLockThisPhoneDoesNotHoldIsNotShared() throws Exception {
		// A Bluetooth key (type 1, terminus) whose MAC is not in KeyDatabase: sharing shows
		// lock_does_not_exist and writes no LockAuths row.
		KeyBean key = new KeyBean();
		key.id = "00:0C:BF:AA:BB:22";
		key.mac = key.id;
		key.name = "侧门";
		key.type = 1;
		key.isTerminusKey = true;
		TitleBarFragmentActivity activity = open(key, null, null);
		fill(activity, "王五", "13800000023");
		activity.findViewById(R.id.visitor_share).performClick();
		settle();
		TextView tip = (TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
		assertEquals(app.getString(R.string.lock_does_not_exist), tip.getText().toString());
		assertTrue(api.getStore().table("LockAuths").isEmpty());
	}

	@Test
	public void aBluetoothKeyWithAnAdminPasswordSharesThatPassword() throws Exception {
		// Gives the shadow Bluetooth adapter a local address before sharing.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("02:00:00:00:00:00");
		String mac = "00:0C:BF:AA:BB:21";
		// Builds a lock record whose minimum admin password is 246810 encrypted, then inserts it
		// under the key's name so the page finds the lock locally by MAC.
		PairLockResponse lock = new PairLockResponse(mac);
		lock.setMacAddress(mac);
		lock.setUUID("0123456789ABCDEF01234567");
		lock.setSecret("123456");
		lock.setManager("01");
		lock.setLockCategory("1");
		lock.setChipId("000000000000001B35000009");
		lock.setExtraFlag(4);
		lock.setMinAdminPassword(Crypto.encrypt(-8613303245920329199L, "246810"));
		KeyDatabase.getInstance(app).insertKey("大门", lock);
		KeyBean key = new KeyBean();
		key.id = mac;
		key.mac = mac;
		key.name = "大门";
		key.type = 1;
		key.isTerminusKey = true;
		TitleBarFragmentActivity activity = open(key, null, null);

		// With btn_temp_ukey chosen, sharing starts KeySharePasswordSuccessFragment and finishes
		// the page, with no server call in between.
		activity.findViewById(R.id.btn_temp_ukey).performClick();
		activity.findViewById(R.id.visitor_share).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(KeySharePasswordSuccessFragment.class.getName(), next.getStringExtra(CommonFragmentActivity.EXTRA_FRAGMENT));
		assertTrue(activity.isFinishing());
		TitleBarFragmentActivity shown = Robolectric.buildActivity(TitleBarFragmentActivity.class, next).setup().get();
		// The shown password equals the plain 246810 that was encrypted into the lock record, so
		// the page decrypts the stored value before showing it.
		assertEquals("246810", ((TextView) shown.findViewById(R.id.key_share_password_text)).getText().toString());
	}
}
