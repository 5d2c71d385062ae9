/*
 * Walks the login screens reached from the me tab of SmartMainGZF. It covers password login and
 * the automatic login on the next start, and refusal of an empty or wrong password. It covers
 * WeChat login binding the WeChat open id to an existing account, and registration and password
 * reset with SMS codes read from the server store. It also covers the code countdown carrying on
 * in a reopened screen, and a password change that checks the old password. Screens are chained by
 * taking each started intent and building its activity from it, and settle() lets server calls
 * finish before the checks. Buttons whose countdown has begun are added to the inherited counting
 * list.
 */
package com.dorsario.lock.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.AppTest;
import com.dorsario.lock.LoadUrlActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.SmartMainGZF;
import com.dorsario.lock.activity.NewWodeActivity;
import com.dorsario.lock.util.PasswordEncoder;
import com.dorsario.lock.util.PrefsUtil;
import com.dorsario.lock.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screens reached from the "me" tab: login, WeChat login, register, forgotten and changed password. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest extends AppTest {

	/**
	 * Each tab's activity is built from the content intent of its tab spec, looked up by tag; the
	 * me tab is built last, after the key tab it depends on.
	 */
	private NewWodeActivity openMe() {
		SmartMainGZF main = Robolectric.buildActivity(SmartMainGZF.class).setup().get();
		Intent content = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("radio_more")).getContentAsIntent();
		// the key tab opens at start in normal mode and gives the app its main handler
		Intent keys = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("radio_nearby")).getContentAsIntent();
		Robolectric.buildActivity(com.dorsario.lock.KeyListActivity.class, keys).setup();
		NewWodeActivity.needsRefresh = true; // a static that outlives the previous test's process
		return Robolectric.buildActivity(NewWodeActivity.class, content).setup().get();
	}

	/**
	 * Takes the next activity the given screen started, checks its class, and builds the new
	 * screen from that very intent so its extras arrive. It fails when nothing was started.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/**
	 * Reads the code the server stored for the phone, so the tests can type the real code without
	 * knowing how it is made.
	 */
	private String code(String phone) {
		return api.getStore().first("SmsCodes", "Phone", phone).get("Code").getAsString();
	}

	private JsonObject user(String phone) {
		return api.getStore().first("Users", "Ln", phone);
	}

	@Test
	public void loginFromTheMeTabShowsTheUserAndTheNextStartLogsInBySelf() throws Exception {
		// Two accounts exist so the login must use the one typed, not the first registered; the
		// server holds passwords already encoded.
		registerUser("13912345678", PasswordEncoder.encode("secret1"));
		registerUser("13800001111", PasswordEncoder.encode("other22"));
		NewWodeActivity me = openMe();
		assertEquals(View.VISIBLE, me.findViewById(R.id.mine_user_login).getVisibility());
		me.findViewById(R.id.login_to).performClick();
		LoginUi login = next(me, LoginUi.class);
		type(login, R.id.account_input, "13800001111");
		type(login, R.id.pwd_input, "other22");
		login.findViewById(R.id.btn_login).performClick();
		settle();
		assertTrue(login.isFinishing());
		// The me tab updates in place once login finishes, showing the phone masked: 13800001111
		// as 138****1111.
		assertEquals("138****1111", ((TextView) me.findViewById(R.id.merchant_username)).getText().toString());
		assertTrue(PrefsUtil.isAutoLogin(PrefsUtil.getPreferences(app)));

		// Clearing the session and the user mimics a new start; the auto-login flag saved above
		// must make the next main activity log in again by itself.
		AppApplication.getInstance().setLoggedIn(false);
		AppApplication.getInstance().setUserInfo(null);
		Robolectric.buildActivity(SmartMainGZF.class).setup();
		settle();
		assertTrue(AppApplication.getInstance().isLoggedIn());
		assertEquals("13800001111", AppApplication.getInstance().getUserInfo().getLn());
		// the login screen offers the saved account
		assertEquals("13800001111", ((TextView) Robolectric.buildActivity(LoginUi.class).setup().get()
				.findViewById(R.id.account_input)).getText().toString());
	}

	@Test
	public void emptyOrWrongPasswordIsRefused() throws Exception {
		registerUser("13912345678", PasswordEncoder.encode("secret1"));
		LoginUi login = Robolectric.buildActivity(LoginUi.class).setup().get();
		type(login, R.id.account_input, "13912345678");
		login.findViewById(R.id.btn_login).performClick();
		// With no password the screen refuses before any server call, so the toast is there
		// without settling.
		assertEquals(app.getString(R.string.login_input_pwd_hint), ShadowToast.getTextOfLatestToast());

		type(login, R.id.pwd_input, "secret2");
		login.findViewById(R.id.btn_login).performClick();
		settle();
		// A wrong password reaches the server, whose error text is shown; the screen stays open
		// and the app stays logged out.
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(AppApplication.getInstance().isLoggedIn());
	}

	@Test
	public void wechatLoginBindsTheWechatUserToTheAccount() throws Exception {
		registerUser("13912345678", PasswordEncoder.encode("secret1"));
		NewWodeActivity me = openMe();
		me.findViewById(R.id.login_to).performClick();
		LoginUi login = next(me, LoginUi.class);
		// The WeChat button finishes the login screen and starts WXEntryActivity. After settling,
		// that finishes too and opens a new login screen in bind mode, with the WeChat divider
		// gone.
		login.findViewById(R.id.wechat_login).performClick();
		assertTrue(login.isFinishing());
		WXEntryActivity entry = next(login, WXEntryActivity.class);
		settle();
		assertTrue(entry.isFinishing());
		LoginUi bind = next(entry, LoginUi.class);
		assertEquals(View.GONE, bind.findViewById(R.id.wechat_login_divider).getVisibility());
		type(bind, R.id.account_input, "13912345678");
		type(bind, R.id.pwd_input, "secret1");
		bind.findViewById(R.id.btn_login).performClick();
		settle();
		assertTrue(bind.isFinishing());
		assertEquals("139****5678", ((TextView) me.findViewById(R.id.merchant_username)).getText().toString());
		// The open id stored by the token exchange must now be saved on the account used in the
		// bind.
		String openId = api.getStore().table("WechatTokens").get(0).get("OpenId").getAsString();
		assertEquals(openId, user("13912345678").get("OpenId").getAsString());
	}

	@Test
	public void registerWithTheSmsCodeLogsTheNewUserIn() throws Exception {
		NewWodeActivity me = openMe();
		me.findViewById(R.id.login_to).performClick();
		LoginUi login = next(me, LoginUi.class);
		login.findViewById(R.id.go_register).performClick();
		// Registration is started for a result; its request intent is kept so that the result can
		// be handed back to the login screen further down.
		Intent registering = shadowOf(login).peekNextStartedActivityForResult().intent;
		RegisterUi register = next(login, RegisterUi.class);

		register.findViewById(R.id.txt_welcome_service_agreement).performClick();
		LoadUrlActivity agreement = next(register, LoadUrlActivity.class);
		assertEquals(app.getString(R.string.txt_welcome_service_agreement),
				((TextView) agreement.findViewById(R.id.title)).getText().toString());
		// The agreement is a bundled asset page; opening the asset below also proves the file
		// exists, not just that its URL was loaded.
		assertEquals("file:///android_asset/xieyi/DisclaimerTsl.html", 
				shadowOf((android.webkit.WebView) agreement.findViewById(R.id.wv_web)).getLastLoadedUrl());
		app.getAssets().open("xieyi/DisclaimerTsl.html").close();

		type(register, R.id.et_account_register, "13700002222");
		register.findViewById(R.id.tv_get_code_register).performClick();
		counting.add((TimeButton) register.findViewById(R.id.tv_get_code_register));
		settle();
		// After the code is sent the button counts down and stays disabled.
		assertFalse(register.findViewById(R.id.tv_get_code_register).isEnabled());
		type(register, R.id.et_password_register, "pass333");
		// The code typed surely differs from the one sent: it is 000000, or 111111 when 000000
		// happens to be the real code.
		type(register, R.id.et_code_activity_register, "000000".equals(code("13700002222")) ? "111111" : "000000");
		register.findViewById(R.id.img_btn_next_register).performClick();
		// With the agreement unchecked, the screen refuses before the code goes to the server.
		assertEquals(app.getString(R.string.tip_error_no_agree_service_condition), ShadowToast.getTextOfLatestToast());

		((CheckBox) register.findViewById(R.id.cb_agreement_register)).setChecked(true);
		register.findViewById(R.id.img_btn_next_register).performClick();
		settle();
		// The wrong code reaches the server and its error text is shown, so no login happens.
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(AppApplication.getInstance().isLoggedIn());

		type(register, R.id.et_code_activity_register, code("13700002222"));
		register.findViewById(R.id.img_btn_next_register).performClick();
		settle();
		assertTrue(register.isFinishing());
		assertTrue(AppApplication.getInstance().isLoggedIn());
		// the login screen that opened the registration closes too
		shadowOf(login).receiveResult(registering, shadowOf(register).getResultCode(), null);
		assertTrue(login.isFinishing());
		// The server keeps the new password encoded, and the alias in the jpush_standin
		// preferences must equal the new user's token.
		assertEquals(PasswordEncoder.encode("pass333"), user("13700002222").get("Pwd").getAsString());
		assertEquals(user("13700002222").get("Token").getAsString(),
				app.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).getString("alias", null));
	}

	@Test
	public void theCodeCountdownGoesOnWhenTheScreenOpensAgain() throws Exception {
		// The first screen starts the countdown and is then destroyed; a second instance must
		// carry on with it, so the countdown state has to outlive the activity.
		ActivityController<RegisterUi> first = Robolectric.buildActivity(RegisterUi.class).setup();
		type(first.get(), R.id.et_account_register, "13700002222");
		first.get().findViewById(R.id.tv_get_code_register).performClick();
		settle();
		first.pause().stop().destroy();

		TextView again = (TextView) Robolectric.buildActivity(RegisterUi.class).setup().get()
				.findViewById(R.id.tv_get_code_register);
		counting.add((TimeButton) again);
		assertFalse(again.isEnabled());
		// The text must begin with 50 to 60 followed by a non-digit, so a restart from scratch or
		// a reset to the idle label fails; the message shows the actual text.
		assertTrue(again.getText().toString(), again.getText().toString().matches("(5\\d|60)\\D.*"));
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
		registerUser("13912345678", PasswordEncoder.encode("secret1"));
		LoginUi login = Robolectric.buildActivity(LoginUi.class).setup().get();
		login.findViewById(R.id.forget).performClick();
		ForgetPwdUi forget = next(login, ForgetPwdUi.class);
		// An empty phone number is refused first, before any code can be requested.
		forget.findViewById(R.id.btn_submit).performClick();
		assertEquals(app.getString(R.string.find_input_phone), ShadowToast.getTextOfLatestToast());

		type(forget, R.id.account_input, "13912345678");
		forget.findViewById(R.id.btn_get_sms_code).performClick();
		counting.add((TimeButton) forget.findViewById(R.id.btn_get_sms_code));
		settle();
		type(forget, R.id.pwd_input, "newpass1");
		// Same choice as in registration: a code that cannot be the one sent.
		type(forget, R.id.code, "000000".equals(code("13912345678")) ? "111111" : "000000");
		forget.findViewById(R.id.btn_submit).performClick();
		settle();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		type(forget, R.id.code, code("13912345678"));
		forget.findViewById(R.id.btn_submit).performClick();
		settle();
		// A correct code finishes the screen, and the server then holds the new password encoded.
		assertTrue(forget.isFinishing());
		assertEquals(PasswordEncoder.encode("newpass1"), user("13912345678").get("Pwd").getAsString());
	}

	@Test
	public void changePasswordFromTheProfileChecksTheOriginal() throws Exception {
		registerUser("13912345678", PasswordEncoder.encode("secret1"));
		NewWodeActivity me = openMe();
		me.findViewById(R.id.login_to).performClick();
		LoginUi login = next(me, LoginUi.class);
		type(login, R.id.account_input, "13912345678");
		type(login, R.id.pwd_input, "secret1");
		login.findViewById(R.id.btn_login).performClick();
		settle();
		// The user header opens the profile, and its change-password row opens ChangePwdUi; on
		// that screen account_input holds the original password.
		me.findViewById(R.id.merchant_userer_bg).performClick();
		Activity profile = next(me, com.dorsario.lock.activity.UserActivity.class);
		profile.findViewById(R.id.change_pwd_layout).performClick();
		ChangePwdUi change = next(profile, ChangePwdUi.class);

		change.findViewById(R.id.btn_submit).performClick();
		assertEquals(app.getString(R.string.error_original_pwd_empty), ShadowToast.getTextOfLatestToast());
		type(change, R.id.account_input, "wrong11");
		type(change, R.id.pwd_input, "newpass1");
		change.findViewById(R.id.btn_submit).performClick();
		settle();
		// The wrong original password reaches the server, whose error text is shown while the
		// screen stays open.
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());

		type(change, R.id.account_input, "secret1");
		change.findViewById(R.id.btn_submit).performClick();
		settle();
		assertTrue(change.isFinishing());
		assertEquals(PasswordEncoder.encode("newpass1"), user("13912345678").get("Pwd").getAsString());

		// the next start logs in by itself with the new password
		AppApplication.getInstance().setLoggedIn(false);
		Robolectric.buildActivity(SmartMainGZF.class).setup();
		settle();
		assertTrue(AppApplication.getInstance().isLoggedIn());
	}
}
