/*
 * Checks the profile fragment against a profile the test writes to the server first. Each test
 * logs in, posts a fixed base profile, opens the fragment and waits for the nickname label to
 * match. The tests then switch to edit mode, change fields through the text box, the sex picker
 * dialog and the three-list area dialog, and press done. The helpers read a field through
 * whichever property view type it currently is. The assertions compare the screen with the Users
 * row in the api store, found by login number.
 */
package com.dorsario.lock.user.house.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.lock.AppApplication;
import com.dorsario.lock.LoggedInTest;
import com.dorsario.lock.R;
import com.dorsario.lock.views.UserProperty;
import com.dorsario.lock.views.UserPropertyEdit;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest extends LoggedInTest {

	private CommonFragmentActivity open() throws Exception {
		// Each test logs in before the post, because the id and token sent with SetBaseInfo come
		// from the logged-in user info.
		logIn("13800000021");
		String id = AppApplication.getInstance().getUserInfo().getId();
		String token = AppApplication.getInstance().getUserInfo().getToken();
		// Gender "1" is the value the screen later shows as male, and this birth date is the one
		// the saved constellation is checked against.
		post("UserInfo/SetBaseInfo", "userid", id, "token", token, "NickName", "小王", "Name", "王小明",
				"Gender", "1", "BirthDate", "1990-05-01", "Blood", "A型", "Job", "教师");
		Intent intent = CommonFragmentActivity.createIntent(app, new Bundle(), UserInfoFragment.class);
		final CommonFragmentActivity activity = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
		// The nickname label shows the posted nickname only after the fragment has loaded the
		// profile, so the assertions run only after that point.
		await(() -> "小王".equals(name(activity)));
		return activity;
	}

	private static String name(CommonFragmentActivity activity) {
		return ((TextView) activity.findViewById(R.id.tv_my_name)).getText().toString();
	}

	private static String value(CommonFragmentActivity activity, int id) {
		View view = activity.findViewById(id);
		// Display fields are UserProperty and edit fields are UserPropertyEdit. Any other view
		// under the id throws ClassCastException.
		return view instanceof UserProperty ? ((UserProperty) view).getValue() : ((UserPropertyEdit) view).getValue();
	}

	private static void pick(int position) {
		// Relies on the picker being the most recently shown dialog, so it must be called right
		// after the click that opens it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.component_picker_list);
		// The row's own view is passed along with its position, so the picker's item listener gets
		// a real child view.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void showsTheProfileFromTheServerAndSavesAnEdit() throws Exception {
		CommonFragmentActivity activity = open();
		assertEquals("小王", name(activity));
		assertEquals("王小明", value(activity, R.id.view_real_name));
		// The stored Gender "1" shows as male.
		assertEquals("男", value(activity, R.id.view_sex));
		assertEquals("1990-05-01", value(activity, R.id.view_birthday));
		assertEquals("教师", value(activity, R.id.view_career));

		activity.findViewById(R.id.iv_edit).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.view_property_edit).getVisibility());
		((EditText) activity.findViewById(R.id.view_nick_name_edit).findViewById(R.id.et_property_value)).setText("老王");
		activity.findViewById(R.id.view_sex_edit).performClick();
		// Row 1 of the sex picker is the choice that later shows as female and is stored as S "0".
		pick(1);
		activity.findViewById(R.id.view_area_edit).performClick();
		Dialog area = ShadowDialog.getLatestDialog();
		ListView provinces = (ListView) area.findViewById(R.id.lv_province);
		// The area dialog is driven list by list: province index 2, then city 0, then district 1.
		// Each click fills the next list. The joined province-city-district text lands in the area
		// edit field.
		provinces.performItemClick(null, 2, 2);
		((ListView) area.findViewById(R.id.lv_city)).performItemClick(null, 0, 0);
		((ListView) area.findViewById(R.id.lv_area)).performItemClick(null, 1, 1);
		assertEquals("江苏省南京市秦淮区", value(activity, R.id.view_area_edit));

		// Saving is asynchronous, so the test waits for the new nickname before it checks display
		// mode and the store.
		activity.findViewById(R.id.tv_done).performClick();
		await(() -> "老王".equals(name(activity)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.view_property).getVisibility());
		assertEquals("老王", name(activity));
		assertEquals("女", value(activity, R.id.view_sex));
		JsonObject user = api.getStore().first("Users", "Ln", "13800000021");
		assertEquals("老王", user.get("NickName").getAsString());
		assertEquals("0", user.get("S").getAsString());
		// The birth date was not edited, so the stored constellation still matches 1 May (Taurus).
		assertEquals("金牛座", user.get("Constellation").getAsString());
	}

	@Test
	public void anEmptyNicknameIsRefusedAndTheEditStaysOpen() throws Exception {
		CommonFragmentActivity activity = open();
		activity.findViewById(R.id.iv_edit).performClick();
		((EditText) activity.findViewById(R.id.view_nick_name_edit).findViewById(R.id.et_property_value)).setText(" ");
		activity.findViewById(R.id.tv_done).performClick();
		settle();
		assertEquals("昵称不能为空", ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.view_property_edit).getVisibility());
		// The refused save leaves the server nickname as it was posted in open().
		assertEquals("小王", api.getStore().first("Users", "Ln", "13800000021").get("NickName").getAsString());
		assertTrue(activity.findViewById(R.id.tv_done).getVisibility() == View.VISIBLE);
	}

	@Test
	public void savingWithoutPickingTheSexKeepsTheStoredOne() throws Exception {
		CommonFragmentActivity activity = open();
		activity.findViewById(R.id.iv_edit).performClick();
		((EditText) activity.findViewById(R.id.view_nick_name_edit).findViewById(R.id.et_property_value)).setText("老王");
		activity.findViewById(R.id.tv_done).performClick();
		await(() -> "老王".equals(name(activity)));
		assertEquals("男", value(activity, R.id.view_sex));
	}
}
