/*
 * Drives the family invitation and remote key screens as a logged-in house administrator against
 * the test API store. logInAsAdmin registers a user and posts BindHouse for the first Level 3
 * building found in the seeded village 阳光花园. It then logs in and keeps the session's first village
 * and house, which each screen here receives through its intent. The tests add invitations in
 * AddInvitedActivity and hand its result back to MyInvitedActivity, and check the form's refusals.
 * They also send a remote key for a one-day window, and make the list endpoint fail once to check
 * both empty texts. Store rows are read back to confirm what was actually posted.
 */
package com.dorsario.lock.invite;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.LoggedInTest;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.HouseInfoBean;
import com.dorsario.lock.bean.VillageInfoBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inviting family to a house I administer, and sending a remote key for a time window. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest extends LoggedInTest {

	/**
	 * Both are set by logInAsAdmin and passed as the village and house extras.
	 */
	private VillageInfoBean village;
	private HouseInfoBean house;

	/** An administrator of a house in the first seeded village (which allows remote invitations). */
	private void logInAsAdmin() throws Exception {
		registerUser("13912345678", "secret1");
		JsonObject sunny = api.getStore().first("Villages", "Name", "阳光花园");
		String houseId = null;
		// Keeps the first Level 3 building in the order find returns them; the null check stops
		// later matches from overwriting it.
		for (JsonObject b : api.getStore().find("Buildings", "Village_Id", sunny.get("Id").getAsString())) {
			if (houseId == null && b.get("Level").getAsInt() == 3) {
				houseId = b.get("Id").getAsString();
			}
		}
		String userId = api.getStore().first("Users", "Ln", "13912345678").get("Id").getAsString();
		// BindHouse is posted before logIn, so the user info loaded at login already lists this
		// village and house.
		post("VillageInfo/BindHouse", "userid", userId, "villageid", sunny.get("Id").getAsString(), "houseid", houseId,
				"remark", "");
		logIn("13912345678");
		// Assumes the bound village is first in the user's list and that its first house is the
		// bound one.
		village = AppApplication.getInstance().getUserInfo().getV().get(0);
		house = village.getH().get(0);
	}

	private MyInvitedActivity openInvitations() throws Exception {
		ActivityController<MyInvitedActivity> controller = Robolectric.buildActivity(MyInvitedActivity.class,
				new Intent(app, MyInvitedActivity.class).putExtra("house", house).putExtra("village", village)).setup();
		settle();
		return controller.get();
	}

	private static void answer(Activity from, Activity to) {
		// Delivers from's result code and intent to to as the answer to to's next started
		// activity, as returning from a started screen would.
		shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivity(), shadowOf(from).getResultCode(),
				shadowOf(from).getResultIntent());
	}

	private static void fillRow(AddInvitedActivity add, int row, String phone, String name) {
		// Each row is a child of invite_container with its own phone and name fields.
		View view = ((LinearLayout) add.findViewById(R.id.invite_container)).getChildAt(row);
		((EditText) view.findViewById(R.id.invitee_phone)).setText(phone);
		((EditText) view.findViewById(R.id.invitee_name)).setText(name);
	}

	@Test
	public void familyInvitedFromTheListGetAKeyInvitation() throws Exception {
		logInAsAdmin();
		MyInvitedActivity invitations = openInvitations();
		// Two pager pages; the list checked later belongs to normalInviteFragment.
		assertEquals(2, ((ViewPager) invitations.findViewById(R.id.my_invitations_pager)).getAdapter().getCount());
		invitations.findViewById(R.id.top_mid_bt).performClick();
		AddInvitedActivity add = Robolectric.buildActivity(AddInvitedActivity.class,
				shadowOf(invitations).peekNextStartedActivity()).setup().get();
		settle();
		// The form opens with four rows; only rows 0 and 2 are filled, and the blank rows do not
		// stop the submit.
		assertEquals(4, ((LinearLayout) add.findViewById(R.id.invite_container)).getChildCount());
		fillRow(add, 0, "13800138001", "妈妈");
		fillRow(add, 2, "13800138002", "爸爸");
		add.findViewById(R.id.submit_invitation).performClick();
		settle();
		// On success the screen toasts and finishes, and the store holds an invitation carrying
		// the typed name and the house id, plus a notice for the other invitee.
		assertEquals(app.getString(R.string.invite_success), ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		JsonObject sent = api.getStore().first("Invitations", "TargetMobileNo", "13800138002");
		assertEquals("爸爸", sent.get("TargetUserName").getAsString());
		assertEquals(house.getId(), sent.get("HouseId").getAsString());
		assertEquals(1, api.getStore().find("Notices", "TargetMobileNo", "13800138001").size());

		// After the add screen's result is handed back and settled, the list shows two entries,
		// the first naming row 0's invitee and number.
		answer(add, invitations);
		settle();
		ListView list = (ListView) invitations.normalInviteFragment.getView().findViewById(R.id.invite_list);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(list.getAdapter().getItem(0).toString().contains("妈妈 13800138001"));
	}

	@Test
	public void aShortPhoneOrAMissingNameIsRefused() throws Exception {
		logInAsAdmin();
		AddInvitedActivity add = Robolectric.buildActivity(AddInvitedActivity.class,
				new Intent(app, AddInvitedActivity.class).putExtra("house", house).putExtra("village", village)).setup().get();
		settle();
		// Refusals come in turn: no row filled, then a seven-digit phone, then an empty name, each
		// with its own toast.
		add.findViewById(R.id.submit_invitation).performClick();
		assertEquals(app.getString(R.string.hint_invite_historical_items), ShadowToast.getTextOfLatestToast());
		fillRow(add, 0, "1380013", "妈妈");
		add.findViewById(R.id.submit_invitation).performClick();
		assertEquals(app.getString(R.string.hint_invite_phone_incorrect), ShadowToast.getTextOfLatestToast());
		fillRow(add, 0, "13800138001", "");
		add.findViewById(R.id.submit_invitation).performClick();
		assertEquals(app.getString(R.string.hint_invite_name_empty), ShadowToast.getTextOfLatestToast());
		// remove_invite drops one row, leaving three.
		add.findViewById(R.id.remove_invite).performClick();
		assertEquals(3, ((LinearLayout) add.findViewById(R.id.invite_container)).getChildCount());
		settle();
		// None of the refused submits posted an invitation.
		assertTrue(api.getStore().find("Invitations", "TargetMobileNo", "13800138001").isEmpty());
	}

	@Test
	public void aRemoteKeyIsSentForATimeWindowButNotToOneself() throws Exception {
		logInAsAdmin();
		DistanceInviteKeyActivity invite = Robolectric.buildActivity(DistanceInviteKeyActivity.class,
				new Intent(app, DistanceInviteKeyActivity.class).putExtra("house", house)).setup().get();
		// The village-name field is filled with the house name from the extra.
		assertEquals(house.getName(), ((EditText) invite.findViewById(R.id.invite_village_name)).getText().toString());
		EditText phone = (EditText) invite.findViewById(R.id.invite_key_phone);
		// The logged-in user's own number is refused before anything is sent.
		phone.setText("13912345678");
		invite.findViewById(R.id.invite_key).performClick();
		assertEquals(app.getString(R.string.invite_key_to_self), ShadowToast.getTextOfLatestToast());

		phone.setText("13800138009");
		invite.findViewById(R.id.invite_key).performClick();
		settle();
		assertEquals(app.getString(R.string.invite_key_success), ShadowToast.getTextOfLatestToast());
		assertTrue(invite.isFinishing());
		// The screen sets result code 13 on success before finishing.
		assertEquals(13, shadowOf(invite).getResultCode());
		JsonObject sent = api.getStore().first("RemoteInvitations", "UserTo", "13800138009");
		String start = ((TextView) invite.findViewById(R.id.invite_start_time_input)).getText().toString();
		// StartTime is the shown start text parsed to milliseconds and divided by 1000, so it is
		// stored in seconds; the window is 24 × 3600 = 86400 seconds.
		assertEquals(com.dorsario.chat.util.DateFormatter.parseDate(start).getTime() / 1000, sent.get("StartTime").getAsLong());
		assertEquals(24 * 3600, sent.get("EndTime").getAsLong() - sent.get("StartTime").getAsLong());
	}

	@Test
	public void aListThatLoadsAfterAFailureShowsTheEmptyText() throws Exception {
		logInAsAdmin();
		// The registered family/findlist handler is read from the private endpoints map by
		// reflection, so the wrapper below can still call it.
		java.lang.reflect.Field field = com.dorsario.stub.api.ApiServer.class.getDeclaredField("endpoints");
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		final com.dorsario.stub.api.ApiServer.Endpoint list = ((java.util.Map<String, com.dorsario.stub.api.ApiServer.Endpoint>) field
				.get(api)).get("family/findlist");
		// calls[0] is 0 on the first request, which fails with code -1; every later request goes
		// to the saved handler.
		final int[] calls = { 0 };
		api.register("Family/FindList", (req, store) -> calls[0]++ == 0 ? com.dorsario.stub.api.ApiServer.fail("-1", "忙")
				: list.handle(req, store));
		MyInvitedActivity invitations = openInvitations();
		TextView empty = (TextView) invitations.normalInviteFragment.getView().findViewById(R.id.invite_empty);
		// The first load failed, so the empty text shows the load-failed message.
		assertEquals(app.getString(R.string.invite_load_failed), empty.getText().toString());

		// refresh() loads again, now with no invitations, and the same view switches to the
		// empty-list message.
		invitations.normalInviteFragment.refresh();
		settle();
		assertEquals(0, ((ListView) invitations.normalInviteFragment.getView().findViewById(R.id.invite_list)).getAdapter().getCount());
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(app.getString(R.string.invite_list_empty), empty.getText().toString());
	}
}
