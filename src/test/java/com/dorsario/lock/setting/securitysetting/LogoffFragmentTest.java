/*
 * Checks the account-removal screen. It shows the logged-in phone masked. Cancelling its
 * confirmation dialog leaves both the server's user record and the login in place. Confirming
 * deletes the user on the server and signs out. It then starts MainActivity with the login action
 * while the screen finishes.
 */
package com.dorsario.lock.setting.securitysetting;

import android.app.Dialog;
import android.content.Intent;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.AppApplication;
import com.dorsario.lock.LoggedInTest;
import com.dorsario.lock.R;
import com.dorsario.lock.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoffFragmentTest extends LoggedInTest {

	@Test
	public void cancelKeepsTheAccountAndConfirmDeletesItAndSignsOut() throws Exception {
		// the stand-in's ids start again in every test while the app's user table lives on: take a fresh id
		registerUser("13800000039", "secret1");
		registerUser("13800000038", "secret1");
		logIn("13800000031");
		Intent intent = TitleBarFragmentActivity.createIntent(app, app.getString(R.string.my_setting_clean), null, LogoffFragment.class);
		TitleBarFragmentActivity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class, intent).setup().get();
		// settle lets the screen finish loading before its phone row is read.
		settle();
		CommonListItemView phone = (CommonListItemView) activity.findViewById(R.id.rl_security_phone);
		// The phone is masked so that only the first three and last four digits show: 13800000031
		// becomes 138****0031.
		assertEquals("138****0031", phone.getRightText().toString());

		activity.findViewById(R.id.btn_security_phone_change).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The negative button must only dismiss the dialog, so the user row stays in the store and
		// the app stays logged in.
		dialog.findViewById(R.id.component_dialog_negative).performClick();
		settle();
		assertNotNull(api.getStore().first("Users", "Ln", "13800000031"));
		assertTrue(AppApplication.getInstance().isLoggedIn());

		activity.findViewById(R.id.btn_security_phone_change).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.component_dialog_positive).performClick();
		// The deletion completes asynchronously; waiting for the activity to finish ensures the
		// store and the login flag are read after it.
		await(() -> activity.isFinishing());
		assertNull(api.getStore().first("Users", "Ln", "13800000031"));
		assertFalse(AppApplication.getInstance().isLoggedIn());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The started intent carries the login action, so MainActivity is asked to show login
		// rather than its plain start.
		assertEquals("action.login", next.getAction());
		assertTrue(activity.isFinishing());
	}
}
