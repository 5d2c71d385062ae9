/*
 * Robolectric tests of the settings screen opened by the "me" tab's right-hand text button, of the
 * about screen, and of the feedback form. The vibration switch is checked through the "isOpen" int
 * in PrefsUtil's preferences. Help, about and guide are checked only by the activity each row
 * starts. Sent feedback lands in the Feedbacks table of the store behind api. The refusal test
 * shows that validation runs before any request, so a refused form leaves that table empty.
 */
package com.dorsario.lock.more;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.LoggedInTest;
import com.dorsario.lock.R;
import com.dorsario.lock.activity.About_Activity;
import com.dorsario.lock.activity.HelpActivity;
import com.dorsario.lock.activity.NewSettingActivity;
import com.dorsario.lock.ui.login.WeclomeActivity;
import com.dorsario.lock.util.PrefsUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab's settings (vibration switch, help, about, guide) and the feedback form. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndFeedbackTest extends LoggedInTest {

	@Test
	public void vibrationSwitchIsStoredAndTheSettingsOpenHelpAboutAndGuide() {
		Intent intent = clickOnMe(R.id.right_text_btn);
		assertEquals(NewSettingActivity.class.getName(), intent.getComponent().getClassName());
		NewSettingActivity settings = Robolectric.buildActivity(NewSettingActivity.class, intent).setup().get();
		// The label starts on close_status because nothing is stored yet.
		TextView status = (TextView) settings.findViewById(R.id.tv_open);
		assertEquals(app.getString(R.string.close_status), status.getText().toString());

		settings.findViewById(R.id.toggle_open).performClick();
		// Each toggle click writes the new state at once, 1 for on and 0 for off. Each read uses
		// the opposite default, so the check fails if nothing was written.
		assertEquals(1, PrefsUtil.getPreferences(app).getInt("isOpen", 0));
		assertEquals(app.getString(R.string.open_status), status.getText().toString());
		settings.findViewById(R.id.toggle_open).performClick();
		assertEquals(0, PrefsUtil.getPreferences(app).getInt("isOpen", 1));

		settings.findViewById(R.id.help_layout).performClick();
		assertEquals(HelpActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.about_layout).performClick();
		assertEquals(About_Activity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.guide_layout).performClick();
		Intent guide = shadowOf(settings).getNextStartedActivity();
		assertEquals(WeclomeActivity.class.getName(), guide.getComponent().getClassName());
		// The guide opens the welcome screen, told apart by the "what" extra set to 1.
		assertEquals(1, guide.getIntExtra("what", 0));
	}

	@Test
	public void aboutShowsTheVersionChecksForUpdatesAndDialsTheHotline() throws Exception {
		About_Activity about = Robolectric.buildActivity(About_Activity.class).setup().get();
		// The version label must match the installed package's versionName.
		assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
				((TextView) about.findViewById(R.id.tv_version)).getText().toString());
		about.findViewById(R.id.btn_refresh).performClick();
		settle();
		// With the answer from the test API, the update check ends in the update_latest toast.
		assertEquals(app.getString(R.string.update_latest), ShadowToast.getTextOfLatestToast());

		about.findViewById(R.id.ll_phone1).performClick();
		// The hotline row opens the dialer with a tel: URI. It does not place a call.
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertTrue(dial.getData().toString().startsWith("tel:"));
	}

	@Test
	public void feedbackIsSentAndStored() throws Exception {
		logIn("13912345678");
		Intent intent = clickOnMe(R.id.mine_item_feedback);
		FaceBackActivity feedback = Robolectric.buildActivity(FaceBackActivity.class, intent).setup().get();
		((EditText) feedback.findViewById(R.id.content_edittext)).setText("开门太慢");
		// The contact field is filled in advance with the logged-in phone number, so only the
		// content has to be typed.
		assertEquals("13912345678", ((EditText) feedback.findViewById(R.id.contactinfo_edittext)).getText().toString());
		feedback.findViewById(R.id.submit_btn).performClick();
		settle();

		assertEquals(app.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
		// The stored row is found by its content and must carry the user id and the prefilled
		// contact.
		JsonObject stored = api.getStore().first("Feedbacks", "Content", "开门太慢");
		assertEquals(AppApplication.getInstance().getLoginUserId(), stored.get("UserId").getAsString());
		assertEquals("13912345678", stored.get("ContactInfo").getAsString());
	}

	@Test
	public void emptyFeedbackOrContactIsRefusedBeforeAnyRequest() throws Exception {
		FaceBackActivity feedback = Robolectric.buildActivity(FaceBackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.content_edittext)).setText("   ");
		feedback.findViewById(R.id.submit_btn).performClick();
		assertEquals(app.getString(R.string.proposal_content_validate), ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.content_edittext)).setText("建议");
		// This test never logs in and never fills the contact field, so the contact check refuses
		// the form. The screen stays open and no Feedbacks row is written.
		feedback.findViewById(R.id.submit_btn).performClick();
		settle();
		assertEquals(app.getString(R.string.contact_info_validate), ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		assertTrue(api.getStore().table("Feedbacks").isEmpty());
	}
}
