package com.dorsario.lock;

import android.content.Intent;

import com.dorsario.lock.activity.NewWodeActivity;
import com.dorsario.lock.util.PrefsUtil;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tests of the "me" tab's jobs: a user logged in the way the app does it at start, and the tab's entries. */
public abstract class LoggedInTest extends AppTest {

	/** Registers the user on the stand-in (unless already there) and lets the main screen's auto-login sign them in. */
	protected void logIn(String phone) throws Exception {
		if (api.getStore().first("Users", "Ln", phone) == null) {
			registerUser(phone, "secret1");
		}
		PrefsUtil.saveAccount(PrefsUtil.getPreferences(app), phone, "secret1", true, true);
		Robolectric.buildActivity(SmartMainGZF.class).setup();
		settle();
		assertTrue(AppApplication.getInstance().isLoggedIn());
	}

	/** Opens the "me" tab (after the main screen, as the app does) and clicks one of its entries. */
	protected Intent clickOnMe(int id) {
		// The main screen sets the mode and the preferences the tab reads (statics that outlive a test).
		Robolectric.buildActivity(SmartMainGZF.class).setup();
		NewWodeActivity me = Robolectric.buildActivity(NewWodeActivity.class).setup().get();
		me.findViewById(id).performClick();
		return shadowOf(me).getNextStartedActivity();
	}
}
