/*
 * Tests the repair request page, opened with RepairFragment.start from a plain host activity. The
 * tests set up a bound house, synced at login, and a contact name stored in the local user table.
 * A photo is added by choosing the camera in the chooser dialog, writing a PNG to the content URI
 * the camera intent carries, and returning RESULT_OK. The tests check the stored CommunityMends
 * and MendImages rows, the submitted page and the records list it opens, and a camera result with
 * no intent. They also check that a repair without a village is refused, and that the submitted
 * page's countdown stops once that page is destroyed.
 */
package com.dorsario.lock.community.repair;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.AppApplication;
import com.dorsario.lock.LoggedInTest;
import com.dorsario.lock.R;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.db.store.DatabaseManager;
import com.dorsario.lock.db.store.LockDatabase;
import com.dorsario.lock.user.fragment.QueryFragment;
import com.google.gson.JsonObject;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RepairFragmentTest extends LoggedInTest {


	/**
	 * Passes null for both start arguments, then settles so queued loading finishes before the
	 * tests read the page's fields.
	 */
	private TitleBarFragmentActivity openRepair() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		RepairFragment.start(host, null, null);
		Intent intent = shadowOf(host).getNextStartedActivity();
		TitleBarFragmentActivity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	@Test
	public void submitsARepairWithAPhotoAndListsItInTheRecords() throws Exception {
		String houseId = bindHouse("13912340001", "阳光花园");
		logInAndSync("13912340001");
		String userId = AppApplication.getInstance().getLoginUserId();
		// Stores a local user row with a name under the logged-in id. The page shows that name as
		// the contact.
		DBUser me = new DBUser(userId);
		me.setName("张三");
		DatabaseManager.getInstance(app).getUserDao().insertOrReplace(me);

		TitleBarFragmentActivity activity = openRepair();
		assertEquals("张三", ((CommonListItemView) activity.findViewById(R.id.rl_repair_contacts)).getRightText().toString());

		activity.findViewById(R.id.rb_repair_lock).performClick();
		((EditText) activity.findViewById(R.id.et_repair_add_explain)).setText("门锁打不开");

		// A photo taken with the camera: the chooser asks camera or gallery, the camera writes the file.
		activity.findViewById(R.id.iv_add_pic).performClick();
		// Item 0 of the chooser is the camera. The page then starts an activity for result whose
		// EXTRA_OUTPUT extra says where the photo must be written.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// the camera is another app: it gets a content address and the right to write it
		assertEquals("content", output.getScheme());
		assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
		// The test acts as the camera: it writes a 40 by 30 PNG to that URI through the content
		// resolver, then returns RESULT_OK with an empty intent, so the page must read the photo
		// from the URI it chose.
		OutputStream out = activity.getContentResolver().openOutputStream(output);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
		settle();

		activity.findViewById(R.id.btn_repair_ok).performClick();
		// Submitting finishes the page asynchronously, so await polls for it. The stored Pictures
		// value is the address returned for the single MendImages upload.
		await(() -> activity.isFinishing());

		assertEquals(1, api.getStore().table("MendImages").size());
		JsonObject mend = api.getStore().first("CommunityMends", "UserId", userId);
		assertEquals("http://files.example/mend/1.png", mend.get("Pictures").getAsString());
		// MendType 4 comes from the lock radio button. HouseId must be the house bound before
		// login, and Name and Phone must come from the local user and the login.
		assertEquals(4, mend.get("MendType").getAsInt());
		assertEquals(houseId, mend.get("HouseId").getAsString());
		assertEquals("张三", mend.get("Name").getAsString());
		assertEquals("13912340001", mend.get("Phone").getAsString());
		assertTrue(activity.isFinishing());

		// The "submitted" page, then the records it opens.
		Intent ok = shadowOf(activity).getNextStartedActivity();
		TitleBarFragmentActivity okPage = Robolectric.buildActivity(TitleBarFragmentActivity.class, ok).setup().get();
		okPage.findViewById(R.id.repair_ok).performClick();
		Intent records = shadowOf(okPage).getNextStartedActivity();
		assertEquals(QueryFragment.class.getName(), records.getStringExtra(CommonFragmentActivity.EXTRA_FRAGMENT));
		TitleBarFragmentActivity list = Robolectric.buildActivity(TitleBarFragmentActivity.class, records).setup().get();
		settle();
		ListView rows = (ListView) list.findViewById(R.id.ptr_list);
		assertEquals(1, rows.getAdapter().getCount());
		android.view.View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("门锁打不开", ((TextView) row.findViewById(R.id.record_describe)).getText().toString());
		assertEquals("阳光花园-101", ((TextView) row.findViewById(R.id.record_location)).getText().toString());
	}

	@Test
	public void aCameraThatReturnsNoIntentStillAddsThePhoto() throws Exception {
		bindHouse("13912340004", "阳光花园");
		logInAndSync("13912340004");
		String userId = AppApplication.getInstance().getLoginUserId();
		DBUser me = new DBUser(userId);
		me.setName("王五");
		DatabaseManager.getInstance(app).getUserDao().insertOrReplace(me);

		TitleBarFragmentActivity activity = openRepair();
		activity.findViewById(R.id.rb_repair_lock).performClick();
		((EditText) activity.findViewById(R.id.et_repair_add_explain)).setText("门锁打不开");

		activity.findViewById(R.id.iv_add_pic).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		OutputStream out = activity.getContentResolver().openOutputStream(output);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The result intent is null here. The photo must still be read from the output URI and
		// uploaded exactly once.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		settle();

		activity.findViewById(R.id.btn_repair_ok).performClick();
		await(() -> activity.isFinishing());
		assertEquals(1, api.getStore().table("MendImages").size());
		assertEquals("http://files.example/mend/1.png",
				api.getStore().first("CommunityMends", "UserId", userId).get("Pictures").getAsString());
	}

	@Test
	public void withoutAHouseTheRepairIsNotSentAndAsksForTheVillage() throws Exception {
		// A, with a house, logs in and out (我的 → 退出); B, with none, logs in: the sync keeps none of A's villages
		bindHouse("13912340002", "阳光花园");
		logInAndSync("13912340002");
		// Logs out through the confirm dialog's positive button. Logging in as a user with no
		// house must then leave listVillages empty once the sync has run.
		clickOnMe(R.id.logout_btn);
		((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		logIn("13912340003");
		await(() -> LockDatabase.getInstance().listVillages().isEmpty());
		assertTrue(LockDatabase.getInstance().listVillages().isEmpty());

		TitleBarFragmentActivity activity = openRepair();
		// The contact row opens an editor for result. Returning "extra.content" sets the contact,
		// so the submit button is enabled even though no village is known.
		activity.findViewById(R.id.rl_repair_contacts).performClick();
		Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("extra.content", "李四"));
		activity.findViewById(R.id.rb_repair_water).performClick();
		((EditText) activity.findViewById(R.id.et_repair_add_explain)).setText("水管漏水");
		assertTrue(activity.findViewById(R.id.btn_repair_ok).isEnabled());

		// Submitting stops with a toast asking for a village, and no CommunityMends row is
		// written.
		activity.findViewById(R.id.btn_repair_ok).performClick();
		settle();

		TextView tip = (TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
		assertEquals("请选择小区", tip.getText().toString());
		assertTrue(api.getStore().table("CommunityMends").isEmpty());
	}

	// A user leaves the "submitted" page during its countdown: nothing runs on after it is gone.
	@Test
	public void leavingTheSubmittedPageDuringTheCountdownStopsIt() throws Exception {
		// Opens the submitted page and waits for its countdown to show 5. The page is then taken
		// through pause, stop and destroy. After 5.5 seconds of real time the main looper is
		// idled, and the label must still read 5 with its suffix, showing that no tick ran after
		// destroy.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		RepairOkFragment.start(host);
		ActivityController<TitleBarFragmentActivity> okPage = Robolectric.buildActivity(TitleBarFragmentActivity.class,
				shadowOf(host).getNextStartedActivity()).setup();
		TextView time = (TextView) okPage.get().findViewById(R.id.repair_time);
		await(() -> time.getText().toString().startsWith("5"));
		okPage.pause().stop().destroy();
		Thread.sleep(5500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("5" + app.getString(R.string.repair_ok_time), time.getText().toString());
	}
}
