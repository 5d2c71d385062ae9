/*
 * Tests that drive the repair screens reached from the property tab against the stub API and its
 * in-memory store. The main test plants a PNG on a mounted sd card and registers Photos under the
 * "media" authority, so the gallery screens find exactly that one picture. Robolectric does not
 * pass results between activities, so each step peeks the intent a screen starts and later feeds
 * the child's result back with receiveResult. The Mends table row that the submit creates is then
 * held as a JsonObject, and later reply and cancel steps are checked on that same object. Two more
 * tests cover the house picker and the login detours, and one covers the refusal of a repair with
 * no description.
 */
package com.dorsario.lock.repairs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.NewWuyeActivity;
import com.dorsario.lock.PropertyAppTest;
import com.dorsario.lock.R;
import com.dorsario.lock.SmartMainGZF;
import com.dorsario.lock.more.UserBandVillageList;
import com.dorsario.lock.repairs.image.MainPicActivity;
import com.dorsario.lock.repairs.image.ShowImageActivity;
import com.dorsario.lock.ui.login.LoginUi;
import com.dorsario.lock.util.PasswordEncoder;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Repairs from the property tab: my repairs, a new repair with type and photo, detail, reply, cancel. */
@RunWith(RobolectricTestRunner.class)
public class RepairsTest extends PropertyAppTest {

	/** The phone's media store, holding the photos the test puts on the sd card. */
	public static class Photos extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself; the test sets it before
		 * registering the provider.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Projection, selection and order are ignored: every query answers one row holding the
			// planted photo's path in the DATA column.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void fileARepairWithTypeAndPhotoThenReplyAndCancelIt() throws Exception {
		// The shadow environment must report mounted storage before the external storage directory
		// is written to and scanned.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/leak.png");
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		// A 1600x1200 ARGB PNG, big enough to go through whatever scaling the picture code does
		// before upload.
		Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Photos.path = photo.getAbsolutePath();
		// "media" is MediaStore's authority, so the gallery's image queries reach Photos.
		Robolectric.setupContentProvider(Photos.class, "media");

		// Logs in a user with a bound house and opens the property tab; the house is what prefills
		// the repair location below.
		NewWuyeActivity tab = propertyTab(loginWithHouse());
		tab.findViewById(R.id.app_repairs_item).performClick();
		RepairsRecordActivity records = next(tab, RepairsRecordActivity.class);
		settle();
		// No repairs exist yet, so the empty view shows.
		assertEquals(View.VISIBLE, records.findViewById(R.id.empty_layout).getVisibility());

		records.onAction(records.findViewById(R.id.edit_button));
		// Peeked before next() consumes it, so the add screen's result can later be delivered to
		// the request that started it.
		Intent addIntent = shadowOf(records).peekNextStartedActivity();
		RepairAddActivity add = next(records, RepairAddActivity.class);
		// The location is prefilled as the village name, a dash and the house, and the type
		// defaults to the first type.
		assertTrue(((TextView) add.findViewById(R.id.repair_location)).getText().toString().startsWith("阳光花园-"));
		assertEquals("水", ((TextView) add.findViewById(R.id.repair_type)).getText().toString());

		// type: 电
		add.onAction(add.findViewById(R.id.repair_type_layout));
		Intent typeIntent = shadowOf(add).peekNextStartedActivity();
		RepairTypeActivity types = next(add, RepairTypeActivity.class);
		// Position 1 of the type list is the second type, which the next assert expects to read 电.
		shadowOf((ListView) types.findViewById(R.id.repair_type_list)).performItemClick(1);
		// RepairTypeActivity has set its result; handing it to add stands in for the framework's
		// result delivery.
		shadowOf(add).receiveResult(typeIntent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		assertEquals("电", ((TextView) add.findViewById(R.id.repair_type)).getText().toString());

		// photo: gallery, its folder, pick the photo
		add.onAction(add.findViewById(R.id.repair_picture1));
		// The picture slot opens a popup, and its gallery entry starts MainPicActivity.
		add.popupWindow.getContentView().findViewById(R.id.picture_gallery).performClick();
		Intent galleryIntent = shadowOf(add).peekNextStartedActivity();
		MainPicActivity gallery = next(add, MainPicActivity.class);
		settle();
		GridView folders = (GridView) gallery.findViewById(R.id.main_gridview);
		// Photos answers one path, so the folder grid holds one folder.
		assertEquals(1, folders.getAdapter().getCount());
		// Creates the grid's child views so that getChildAt(0) has a view to click.
		shadowOf(folders).populateItems();
		folders.performItemClick(folders.getChildAt(0), 0, 0);
		Intent showIntent = shadowOf(gallery).peekNextStartedActivity();
		ShowImageActivity show = next(gallery, ShowImageActivity.class);
		GridView grid = (GridView) show.findViewById(R.id.gridv);
		shadowOf(grid).populateItems();
		grid.getChildAt(0).performClick();
		// Confirms the one picked image; the results then go back up two levels, show to gallery
		// (which finishes itself) and gallery to add.
		show.onAction(show.findViewById(R.id.bc_btn_RButton));
		shadowOf(gallery).receiveResult(showIntent, shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
		assertTrue(gallery.isFinishing());
		shadowOf(add).receiveResult(galleryIntent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		// Adding the picture finishes asynchronously, so the test waits for the path list to hold
		// it.
		await(() -> add.picturePaths.size() == 1);
		assertEquals(1, add.picturePaths.size());
		// Filling the first slot reveals the second.
		assertEquals(View.VISIBLE, add.findViewById(R.id.repair_picture2).getVisibility());

		((EditText) add.findViewById(R.id.repair_name)).setText("张三");
		((EditText) add.findViewById(R.id.repair_describe)).setText("厨房插座没电");
		// Submitting finishes the screen once the stub has stored the repair.
		add.onAction(add.findViewById(R.id.repair_submit));
		settle();
		assertTrue(add.isFinishing());
		JsonObject mend = api.getStore().table("Mends").get(0);
		// The type chosen at list position 1 is stored as MendType 2.
		assertEquals(2, mend.get("MendType").getAsInt());
		assertEquals(PHONE, mend.get("Phone").getAsString());
		// The photo is uploaded first, and the stored value points at the stub server's base URL.
		assertTrue(mend.get("Pictures").getAsString().startsWith(api.getBaseUrl()));

		// back in my repairs: the new record, then its detail
		shadowOf(records).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
		settle();
		assertEquals(View.GONE, records.findViewById(R.id.empty_layout).getVisibility());
		assertEquals(1, records.records.size());
		// The click is made with a null view, which works because only position 0 is used.
		records.listView.performItemClick(null, 0, 0);
		RepairDetailedActivity detail = next(records, RepairDetailedActivity.class);
		assertEquals("申请中", ((TextView) detail.findViewById(R.id.repair_status)).getText().toString());
		assertEquals("电", ((TextView) detail.findViewById(R.id.repair_type)).getText().toString());
		assertEquals("厨房插座没电", ((TextView) detail.findViewById(R.id.repair_describe_text)).getText().toString());
		ImageView picture = (ImageView) detail.findViewById(R.id.repair_picture1);
		// The detail picture loads asynchronously from the uploaded URL.
		await(() -> picture.getDrawable() != null);
		assertEquals(View.VISIBLE, picture.getVisibility());
		assertTrue(picture.getDrawable() != null);

		((EditText) detail.findViewById(R.id.reply_edit)).setText("今天下午能来吗");
		detail.onAction(detail.findViewById(R.id.reply_submit));
		settle();
		// The reply count label updates to one reply in parentheses.
		assertEquals("(1)", ((TextView) detail.findViewById(R.id.reply_number)).getText().toString());
		// The reply appears on the same store object read at submit, so the stub updates its
		// stored rows in place.
		assertEquals(1, mend.getAsJsonArray("MendReply").size());

		// The title-bar edit button on the detail screen asks for confirmation; confirming sets
		// the repair's Status to 3.
		detail.onAction(detail.findViewById(R.id.edit_button));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		settle();
		assertEquals(3, mend.get("Status").getAsInt());
	}

	@Test
	public void theLocationPickerHandsBackTheTappedHouse() throws Exception {
		NewWuyeActivity tab = propertyTab(loginWithHouse());
		tab.findViewById(R.id.app_repairs_item).performClick();
		RepairsRecordActivity records = next(tab, RepairsRecordActivity.class);
		records.onAction(records.findViewById(R.id.edit_button));
		RepairAddActivity add = next(records, RepairAddActivity.class);
		add.onAction(add.findViewById(R.id.repair_location_layout));
		// Peeked before next() consumes it, so the picked house can be returned to this request.
		Intent pickIntent = shadowOf(add).peekNextStartedActivity();
		UserBandVillageList picker = next(add, UserBandVillageList.class);
		settle();
		// the list's first child is its refresh header, then one row a house
		((ViewGroup) picker.findViewById(R.id.list_view)).getChildAt(1).performClick();
		assertTrue(picker.isFinishing());
		// The picker finishes with result code 21, and the same code is handed to the add screen.
		assertEquals(21, shadowOf(picker).getResultCode());
		shadowOf(add).receiveResult(pickIntent, 21, shadowOf(picker).getResultIntent());
		// The location text is rebuilt from the village name, a dash and the name of the returned
		// house.
		assertEquals("阳光花园-" + add.house.getName(), ((TextView) add.findViewById(R.id.repair_location)).getText().toString());
	}

	@Test
	public void aLoginAskedForByMyRepairsClosesAndTheListLoads() throws Exception {
		// A registered but logged-out user, so opening my repairs has to detour through login.
		registerUser(PHONE, PasswordEncoder.encode("secret1"));
		NewWuyeActivity tab = propertyTab(Robolectric.buildActivity(SmartMainGZF.class).setup().get());
		tab.findViewById(R.id.app_repairs_item).performClick();
		RepairsRecordActivity records = next(tab, RepairsRecordActivity.class);
		// Login is started for a result; its request intent is kept so that the login result can
		// be routed back.
		Intent loginIntent = shadowOf(records).peekNextStartedActivityForResult().intent;
		LoginUi login = next(records, LoginUi.class);
		((EditText) login.findViewById(R.id.account_input)).setText(PHONE);
		((EditText) login.findViewById(R.id.pwd_input)).setText("secret1");
		// Logging in with the registered phone and plain password finishes the login screen.
		login.findViewById(R.id.btn_login).performClick();
		settle();
		assertTrue(login.isFinishing());
		shadowOf(records).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
		settle();
		// On a successful login result the repairs list stays open and loads; it is empty for this
		// user.
		assertFalse(records.isFinishing());
		assertEquals(View.VISIBLE, records.findViewById(R.id.empty_layout).getVisibility());
	}

	@Test
	public void anEmptyDescriptionIsNotSentAndLoggedOutUsersAreSentToLogin() throws Exception {
		// Built without any login, the repairs list starts LoginUi immediately.
		RepairsRecordActivity loggedOut = Robolectric.buildActivity(RepairsRecordActivity.class).setup().get();
		assertEquals(LoginUi.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

		propertyTab(loginWithHouse());
		// A logged-in user with a house, but only a name is filled in before submitting.
		RepairAddActivity add = Robolectric.buildActivity(RepairAddActivity.class).setup().get();
		((EditText) add.findViewById(R.id.repair_name)).setText("张三");
		add.onAction(add.findViewById(R.id.repair_submit));
		settle();
		// The empty description is caught before any request: the toast shows repair_problem_empty
		// and no Mends row exists.
		assertEquals(add.getString(R.string.repair_problem_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(api.getStore().table("Mends").isEmpty());
	}
}
