/*
 * Robolectric tests of the sync-history screen reached from the "me" tab. Records saved through
 * GzfInfoLoader appear in its list, and confirming the dialog behind the right-hand icon uploads
 * them to the store behind api, after which the list is empty. Both tests build the screen through
 * openHistory, so each screen shows whatever the loader holds at that moment, and records must be
 * saved before the screen is built. An empty list only toasts, and a failed upload leaves the
 * stored records in place.
 */
package com.dorsario.lock.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.LoggedInTest;
import com.dorsario.lock.R;
import com.dorsario.lock.SmartMainGZF;
import com.dorsario.lock.TongbuListActivity;
import com.dorsario.lock.bean.GZFInfo;
import com.dorsario.lock.data.GzfInfoLoader;
import com.dorsario.lock.util.PrefsUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** GZF sync history from the "me" tab in GZF mode, and its sync dialog. */
@RunWith(RobolectricTestRunner.class)
public class GzfSyncTest extends LoggedInTest {

	/**
	 * Uses the intent that clickOnMe returns for the sync row, and runs the activity's whole
	 * start-up through setup before returning it.
	 */
	private TongbuListActivity openHistory() {
		return Robolectric.buildActivity(TongbuListActivity.class, clickOnMe(R.id.mine_item_sync)).setup().get();
	}

	@Test
	public void savedLockChangesAreListedAndSyncedToTheServer() throws Exception {
		// GZF mode and the GZF login fields go into preferences before the main GZF screen starts,
		// so its start-up can use them. settle lets that work finish, and the app must be enabled
		// before any record is saved.
		app.getSharedPreferences("isgzf", Context.MODE_PRIVATE).edit().putBoolean("isGZF", true).commit();
		PrefsUtil.getPreferences(app).edit().putString("loginName", "gzfadmin").putString("userPwd", "123456")
				.putString("bianhao", "GZF001").commit();
		Robolectric.buildActivity(SmartMainGZF.class).setup();
		settle();
		assertTrue(AppApplication.getInstance().isEnabled());
		// This record carries the MAC that the upload is later checked for. Its eighth argument is
		// false here and true in the second test.
		new GzfInfoLoader(app).save(new GZFInfo(null, "", 0, "1", "2", "101", "654321", false, "AA:BB:CC:DD:EE:FF", true));

		TongbuListActivity history = openHistory();
		assertEquals(1, ((ListView) history.findViewById(R.id.lv_sync)).getAdapter().getCount());
		// With a record listed, the right-hand icon opens a confirm dialog, and its positive
		// button starts the upload.
		history.findViewById(R.id.iv_right).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();

		// The uploaded row must carry the record's MAC and the logged-in GZF user's id, and after
		// success the list shows no rows.
		JsonObject synced = api.getStore().table("GzfSyncs").get(0);
		assertEquals("AA:BB:CC:DD:EE:FF", synced.get("MacAddress").getAsString());
		assertEquals(AppApplication.getInstance().getGzfUserInfo().getId(), synced.get("UserId").getAsString());
		assertEquals(0, ((ListView) history.findViewById(R.id.lv_sync)).getAdapter().getCount());
	}

	@Test
	public void nothingToSyncOrNoGzfLoginKeepsTheRecords() throws Exception {
		// With no records saved, the empty-list text is visible, and the icon gives the
		// no_data_to_sync toast instead of a dialog.
		TongbuListActivity empty = openHistory();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_no_devcie).getVisibility());
		empty.findViewById(R.id.iv_right).performClick();
		assertEquals(app.getString(R.string.no_data_to_sync), ShadowToast.getTextOfLatestToast());

		// This test never writes the GZF preferences the first test sets, so the same upload ends
		// in the sync_failed toast and the one record stays in the loader.
		new GzfInfoLoader(app).save(new GZFInfo(null, "", 0, "1", "2", "101", "654321", true, "AA:BB:CC:DD:EE:01", true));
		TongbuListActivity history = openHistory();
		history.findViewById(R.id.iv_right).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(app.getString(R.string.sync_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(1, new GzfInfoLoader(app).loadAll().size());
	}
}
