/*
 * Walks the account screens of the me tab in Robolectric against the test API server, whose store
 * the tests both seed and read back. openMe builds the main screen and then the me tab from its
 * tab intent; next follows the intent a screen started last and builds that screen, so a flow
 * moves from me to login, profile, phone change or GZF login one step at a time. Text goes in
 * through type, alerts are accepted through confirm, and SMS codes are read from the store by
 * code, so no test needs to know a code in advance.
 */
package com.dorsario.lock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.AppTest;
import com.dorsario.lock.R;
import com.dorsario.lock.ui.login.TimeButton;
import com.dorsario.lock.SmartMainGZF;
import com.dorsario.lock.ui.login.GZFLogin;
import com.dorsario.lock.ui.login.LoginUi;
import com.dorsario.lock.util.PasswordEncoder;
import com.dorsario.lock.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs of the "me" tab: profile, avatar, phone change, SMS-code login, logout, GZF mode and login. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

	private NewWodeActivity openMe() {
		SmartMainGZF main = Robolectric.buildActivity(SmartMainGZF.class).setup().get();
		Intent content = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("radio_more")).getContentAsIntent();
		NewWodeActivity.needsRefresh = true; // a static that outlives the previous test's process
		return Robolectric.buildActivity(NewWodeActivity.class, content).setup().get();
	}

	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent it returns, so each call consumes one start;
		// the class check makes a wrong screen fail with both names before it is built.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Sets the field's text directly, without key events; the view must be a TextView or the cast
	 * fails.
	 */
	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private void login(NewWodeActivity me, String phone, String password) throws Exception {
		me.findViewById(R.id.login_to).performClick();
		LoginUi login = next(me, LoginUi.class);
		type(login, R.id.account_input, phone);
		type(login, R.id.pwd_input, password);
		login.findViewById(R.id.btn_login).performClick();
		settle();
	}

	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the dialog's button posted before the test reads
		// the result.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private String code(String phone) {
		// Reads the code the server stored for the phone, so tests can type the real code.
		return api.getStore().first("SmsCodes", "Phone", phone).get("Code").getAsString();
	}

	@Test
	public void accountPanelShowsEachUserAndLogoutEndsTheSession() throws Exception {
		// Users are stored with the encoded password while the form gets the plain one, the same
		// pairing the phone-change test checks on the stored Pwd.
		registerUser("13912345678", PasswordEncoder.encode("secret1"));
		registerUser("13800001111", PasswordEncoder.encode("other22"));
		NewWodeActivity me = openMe();
		login(me, "13912345678", "secret1");
		// The panel masks the phone, keeping the first three and last four digits: 13912345678
		// shows as 139****5678.
		assertEquals("139****5678", text(me, R.id.merchant_username));
		assertEquals(View.VISIBLE, me.findViewById(R.id.logout_btn).getVisibility());

		me.findViewById(R.id.logout_btn).performClick();
		confirm();
		assertFalse(AppApplication.getInstance().isLoggedIn());
		// Logout clears the auto-login flag in the saved preferences as well as ending the
		// session.
		assertFalse(PrefsUtil.isAutoLogin(PrefsUtil.getPreferences(app)));
		assertEquals(View.VISIBLE, me.findViewById(R.id.mine_user_login).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.logout_btn).getVisibility());

		// The second login reuses the same me screen, so its panel must go from the logged-out
		// state to the new user's masked number.
		login(me, "13800001111", "other22");
		assertEquals("138****1111", text(me, R.id.merchant_username));
	}

	// A user whose login name is shorter than a mainland phone logs in at start and opens the me tab: it shows the name as it is.
	@Test
	public void aShortLoginNameShowsAsItIsOnTheMeTab() throws Exception {
		registerUser("51234567", "secret1");
		PrefsUtil.saveAccount(PrefsUtil.getPreferences(app), "51234567", "secret1", true, true);
		Robolectric.buildActivity(SmartMainGZF.class).setup();
		settle();
		NewWodeActivity me = openMe();
		assertEquals("51234567", text(me, R.id.merchant_username));
	}

	@Test
	public void profileIsEditedAndTheCroppedAvatarUploaded() throws Exception {
		registerUser("13912345678", PasswordEncoder.encode("secret1"));
		// S of "0" on the stored user makes the second gender button checked when the profile
		// opens.
		api.getStore().first("Users", "Ln", "13912345678").addProperty("S", "0");
		NewWodeActivity me = openMe();
		login(me, "13912345678", "secret1");
		me.findViewById(R.id.merchant_userer_bg).performClick();
		UserActivity profile = next(me, UserActivity.class);
		assertTrue(((RadioButton) profile.findViewById(R.id.genderRadio2)).isChecked());
		assertEquals("139****5678", text(profile, R.id.phone_text));

		type(profile, R.id.old_user_edit, "");
		profile.findViewById(R.id.confirm_btn).performClick();
		assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());

		// pick a picture from the album, then crop it
		profile.findViewById(R.id.activity_user_head_image).performClick();
		profile.popupWindow.getContentView().findViewById(R.id.select_photo_from_album_btn).performClick();
		File picture = new File(app.getCacheDir(), "album.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		// A 40 by 40 JPEG in the cache directory is the album picture; its file URI becomes the
		// data of the pick result.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Receiving the pick result makes the profile start a crop request for the picture, the
		// next result-expecting start; the crop result then comes back with no data.
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);

		type(profile, R.id.old_user_edit, "张三");
		((RadioButton) profile.findViewById(R.id.genderRadio1)).setChecked(true);
		profile.findViewById(R.id.confirm_btn).performClick();
		settle();
		assertTrue(profile.isFinishing());
		// One confirm both uploads the photo, giving one Photos row with a positive Size, and
		// saves name and gender: genderRadio1 maps to sex "1" and the photo URL lies under
		// Upload/Photo/.
		assertEquals(1, api.getStore().table("Photos").size());
		assertTrue(api.getStore().table("Photos").get(0).get("Size").getAsInt() > 0);
		assertEquals("张三", api.getStore().first("Users", "Ln", "13912345678").get("N").getAsString());
		assertEquals("1", AppApplication.getInstance().getUserInfo().getSex());
		assertTrue(AppApplication.getInstance().getUserInfo().getPhotoUrl().contains("Upload/Photo/"));
	}

	@Test
	public void phoneIsChangedWithThePasswordAndTheNewNumbersCode() throws Exception {
		registerUser("13912345678", PasswordEncoder.encode("secret1"));
		NewWodeActivity me = openMe();
		login(me, "13912345678", "secret1");
		me.findViewById(R.id.merchant_userer_bg).performClick();
		UserActivity profile = next(me, UserActivity.class);
		profile.findViewById(R.id.user_phone_layout).performClick();
		// peek leaves the start record in place so next can still consume it, while its intent is
		// kept for the receiveResult call at the end.
		Intent started = shadowOf(profile).peekNextStartedActivityForResult().intent;
		UpdatePhoneActivity change = next(profile, UpdatePhoneActivity.class);

		type(change, R.id.edit_pwd, "wrong11");
		type(change, R.id.edit_phone, "13700002222");
		change.findViewById(R.id.btn_send_code).performClick();
		// A wrong password leads to the password-error toast when sending the code.
		assertEquals(app.getString(R.string.sms_pwd_wrong), ShadowToast.getTextOfLatestToast());

		type(change, R.id.edit_pwd, "secret1");
		change.findViewById(R.id.btn_send_code).performClick();
		settle();
		counting.add((TimeButton) change.findViewById(R.id.btn_send_code));
		// With the right password the send goes through and the button is disabled.
		assertFalse(change.findViewById(R.id.btn_send_code).isEnabled());
		type(change, R.id.edit_code, code("13700002222"));
		change.findViewById(R.id.btn_renphone).performClick();
		settle();
		assertTrue(change.isFinishing());
		// The change screen finishes with result code 0x16, and the stored user now sits under the
		// new number with the unchanged encoded password.
		assertEquals(0x16, shadowOf(change).getResultCode());
		assertEquals(PasswordEncoder.encode("secret1"),
				api.getStore().first("Users", "Ln", "13700002222").get("Pwd").getAsString());

		// Feeding 0x16 back to the profile through the peeked intent makes it show the new number.
		shadowOf(profile).receiveResult(started, 0x16, null);
		assertEquals("13700002222", text(profile, R.id.phone_text));
	}

	// A user changing to a Hong Kong phone picks Hong Kong, types the 8-digit number and taps send: the code is sent to it.
	@Test
	public void aHongKongNumberGetsTheCodeForThePhoneChange() throws Exception {
		registerUser("13912345678", PasswordEncoder.encode("secret1"));
		NewWodeActivity me = openMe();
		login(me, "13912345678", "secret1");
		me.findViewById(R.id.merchant_userer_bg).performClick();
		UserActivity profile = next(me, UserActivity.class);
		profile.findViewById(R.id.user_phone_layout).performClick();
		UpdatePhoneActivity change = next(profile, UpdatePhoneActivity.class);

		change.findViewById(R.id.txt_country).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.choice_items)).getChildAt(2).performClick();
		assertEquals(app.getString(R.string.hongkong), text(change, R.id.txt_country));
		type(change, R.id.edit_pwd, "secret1");
		type(change, R.id.edit_phone, "51234567");
		change.findViewById(R.id.btn_send_code).performClick();
		settle();
		counting.add((TimeButton) change.findViewById(R.id.btn_send_code));
		assertEquals(app.getString(R.string.sms_code_sent), ShadowToast.getTextOfLatestToast());
		// Exactly one code row exists for the 8-digit number, so the send went through with the
		// Hong Kong choice.
		assertEquals(1, api.getStore().find("SmsCodes", "Phone", "51234567").size());
	}

	@Test
	public void smsCodeLoginCheckLogsInOnlyWithTheRightCode() throws Exception {
		registerUser("13912345678", PasswordEncoder.encode("secret1"));
		YzmActivity check = Robolectric.buildActivity(YzmActivity.class, new Intent(app, YzmActivity.class)
				.putExtra("phone", "13912345678").putExtra("pwd", PasswordEncoder.encode("secret1"))).setup().get();
		check.findViewById(R.id.next_btn).performClick();
		assertEquals(app.getString(R.string.hint_input_yzm), ShadowToast.getTextOfLatestToast());

		check.findViewById(R.id.get_yzm_btn).performClick();
		settle();
		counting.add((TimeButton) check.findViewById(R.id.get_yzm_btn));
		assertFalse(check.findViewById(R.id.get_yzm_btn).isEnabled());
		String code = code("13912345678");
		// Picks a code that surely differs from the real one: if the real code is 000000 it types
		// 111111, otherwise 000000.
		type(check, R.id.code_edit, "000000".equals(code) ? "111111" : "000000");
		check.findViewById(R.id.next_btn).performClick();
		settle();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(AppApplication.getInstance().isLoggedIn());

		type(check, R.id.code_edit, code);
		check.findViewById(R.id.next_btn).performClick();
		settle();
		assertTrue(AppApplication.getInstance().isLoggedIn());
		// Only the real code logs the user in, and the check screen then finishes.
		assertTrue(check.isFinishing());
	}

	@Test
	public void smsCodeLoginWhileBindingStillLogsInAfterAWrongCode() throws Exception {
		registerUser("13912345679", PasswordEncoder.encode("secret1"));
		YzmActivity check = Robolectric.buildActivity(YzmActivity.class, new Intent(app, YzmActivity.class)
				.putExtra("isBind", true)).setup().get();
		type(check, R.id.phone_edit, "13912345679");
		type(check, R.id.pwd_edit, "secret1");
		check.findViewById(R.id.get_yzm_btn).performClick();
		settle();
		counting.add((TimeButton) check.findViewById(R.id.get_yzm_btn));
		String code = code("13912345679");
		type(check, R.id.code_edit, "000000".equals(code) ? "111111" : "000000");
		check.findViewById(R.id.next_btn).performClick();
		settle();
		// The wrong code does not log in, yet the same screen still accepts the right code
		// afterwards.
		assertFalse(AppApplication.getInstance().isLoggedIn());

		type(check, R.id.code_edit, code);
		check.findViewById(R.id.next_btn).performClick();
		settle();
		assertTrue(AppApplication.getInstance().isLoggedIn());
	}

	@Test
	public void gzfModeIsSwitchedFromTheMeTabAndItsAdministratorLogsIn() throws Exception {
		NewWodeActivity me = openMe();
		me.findViewById(R.id.dialog_btn).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.choice_items)).getChildAt(1).performClick();
		assertTrue(app.getSharedPreferences("isgzf", Context.MODE_PRIVATE).getBoolean("isGZF", false));
		GZFLogin gzf = next(me, GZFLogin.class);

		gzf.findViewById(R.id.gzf_btn_submit).performClick();
		assertEquals("请输入正确信息！", ShadowToast.getTextOfLatestToast());
		type(gzf, R.id.gzf_img_patient_info, "gzfadmin");
		type(gzf, R.id.gzf_login_pass, "654321");
		type(gzf, R.id.gzf_login_village, "GZF001");
		gzf.findViewById(R.id.gzf_btn_submit).performClick();
		settle();
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// A wrong password keeps the GZF session disabled; the server accepts 123456 for gzfadmin
		// at village GZF001.
		assertFalse(AppApplication.getInstance().isEnabled());

		type(gzf, R.id.gzf_login_pass, "123456");
		gzf.findViewById(R.id.gzf_btn_submit).performClick();
		settle();
		assertTrue(gzf.isFinishing());
		assertEquals("gzfadmin", text(me, R.id.merchant_username));
		assertEquals(View.VISIBLE, me.findViewById(R.id.mine_gzf_panel).getVisibility());

		// the next start is in GZF mode and logs the administrator in by itself
		AppApplication.getInstance().setEnabled(false);
		SmartMainGZF main = Robolectric.buildActivity(SmartMainGZF.class).setup().get();
		settle();
		assertEquals(2, main.getTabHost().getCurrentTab());
		assertTrue(AppApplication.getInstance().isEnabled());
		assertEquals("1", AppApplication.getInstance().getGzfUserInfo().getVillageId());

		me.findViewById(R.id.logout_btn).performClick();
		confirm();
		assertFalse(AppApplication.getInstance().isEnabled());
		me.findViewById(R.id.dialog_btn).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.choice_items)).getChildAt(0).performClick();
		assertFalse(app.getSharedPreferences("isgzf", Context.MODE_PRIVATE).getBoolean("isGZF", true));
		assertEquals(View.VISIBLE, me.findViewById(R.id.mine_local_panel).getVisibility());
	}
}
