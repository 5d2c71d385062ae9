/*
 * Edits a care contact through CareEditorFragment and checks what reaches the Custodians table of
 * the api store. Each test inserts a contact row for the logged-in user and builds a CareListBean
 * from the same JSON, so screen and store start alike. It launches the editor from a blank host
 * activity and builds the started intent as a TitleBarFragmentActivity. Saving writes the nickname
 * and relation back while keeping the status and alert times, and a blank nickname is refused with
 * a toast.
 */
package com.dorsario.lock.community.care;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.AppApplication;
import com.dorsario.lock.LoggedInTest;
import com.dorsario.lock.R;
import com.dorsario.lock.community.care.bean.CareListBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CareEditorFragmentTest extends LoggedInTest {


	/** A care contact "妈妈" (parent, no alert window) of the signed-in user, opened as the care list does. */
	private TitleBarFragmentActivity openMum() throws Exception {
		// The contact rows belong to this logged-in user through UserId.
		logIn("13912340002");
		JsonObject mum = new JsonObject();
		mum.addProperty("UserId", AppApplication.getInstance().getLoginUserId());
		mum.addProperty("Phone", "13600001111");
		mum.addProperty("Nickname", "妈妈");
		// Tag "1" shows as the parent relation, which the first test checks as tv_parent being
		// selected.
		mum.addProperty("Tag", "1");
		mum.addProperty("Status", "0");
		// Status "0" with 00:00:00 for both times is a contact with no alert window.
		mum.addProperty("StartTime", "00:00:00");
		mum.addProperty("EndTime", "00:00:00");
		api.getStore().insert("Custodians", mum);
		// Gson maps the same JSON to the bean, so the screen opens with exactly what the store
		// holds.
		CareListBean bean = new com.google.gson.Gson().fromJson(mum, CareListBean.class);

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// launch only starts an activity. The test takes that intent from the host's shadow and
		// builds the activity itself.
		CareEditorFragment.launch(host, bean);
		TitleBarFragmentActivity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		settle();
		return activity;
	}

	@Test
	public void savesTheNewNicknameAndRelation() throws Exception {
		TitleBarFragmentActivity activity = openMum();
		EditText nickname = (EditText) activity.findViewById(R.id.cl_enter_edit);
		assertEquals("妈妈", nickname.getText().toString());
		assertTrue(activity.findViewById(R.id.tv_parent).isSelected());
		// The time chooser row is visible for a parent contact.
		assertTrue(activity.findViewById(R.id.ll_choose_time).isShown());

		nickname.setText("老妈");
		activity.findViewById(R.id.tv_child).performClick();
		settle(); // ButterKnife takes one click per frame
		activity.findViewById(R.id.btn_send_edit).performClick();
		settle();

		JsonObject saved = api.getStore().first("Custodians", "Phone", "13600001111");
		assertEquals("老妈", saved.get("Nickname").getAsString());
		// Choosing tv_child saves Tag "3", while Status and StartTime stay as stored.
		assertEquals("3", saved.get("Tag").getAsString());
		assertEquals("0", saved.get("Status").getAsString());
		assertEquals("00:00:00", saved.get("StartTime").getAsString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void renamingKeepsTheStoredAlertWindow() throws Exception {
		logIn("13912340002");
		JsonObject dad = new JsonObject();
		dad.addProperty("UserId", AppApplication.getInstance().getLoginUserId());
		dad.addProperty("Phone", "13600002222");
		dad.addProperty("Nickname", "爸爸");
		dad.addProperty("Tag", "1");
		// Status "1" with 08:00 to 20:00 is the stored alert window that a rename alone must keep.
		dad.addProperty("Status", "1");
		dad.addProperty("StartTime", "08:00:00");
		dad.addProperty("EndTime", "20:00:00");
		api.getStore().insert("Custodians", dad);
		CareListBean bean = new com.google.gson.Gson().fromJson(dad, CareListBean.class);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CareEditorFragment.launch(host, bean);
		TitleBarFragmentActivity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		settle();

		((EditText) activity.findViewById(R.id.cl_enter_edit)).setText("老爸");
		activity.findViewById(R.id.btn_send_edit).performClick();
		settle();

		JsonObject saved = api.getStore().first("Custodians", "Phone", "13600002222");
		assertEquals("老爸", saved.get("Nickname").getAsString());
		assertEquals("1", saved.get("Status").getAsString());
		assertEquals("08:00:00", saved.get("StartTime").getAsString());
		assertEquals("20:00:00", saved.get("EndTime").getAsString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anEmptyNicknameIsNotSaved() throws Exception {
		TitleBarFragmentActivity activity = openMum();
		((EditText) activity.findViewById(R.id.cl_enter_edit)).setText("  ");
		activity.findViewById(R.id.btn_send_edit).performClick();
		settle();

		TextView tip = (TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
		assertEquals("称呼不能为空", tip.getText().toString());
		// The stored nickname stays "妈妈" and the screen stays open.
		assertEquals("妈妈", api.getStore().first("Custodians", "Phone", "13600001111").get("Nickname").getAsString());
		assertTrue(!activity.isFinishing());
	}
}
