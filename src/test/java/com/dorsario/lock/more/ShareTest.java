/*
 * Robolectric tests of two share paths. In the "me" tab's popup, a platform button sends the app's
 * name and link through a system chooser. On the authorization-success screen, the code is sent by
 * SMS, and a platform share toasts share_failed. The main GZF screen is set up before the "me"
 * screen is built on its own.
 */
package com.dorsario.lock.more;

import android.content.Intent;
import android.widget.PopupWindow;

import com.dorsario.lock.DistanceAuthorizeSuccessActivity;
import com.dorsario.lock.LoggedInTest;
import com.dorsario.lock.R;
import com.dorsario.lock.SmartMainGZF;
import com.dorsario.lock.activity.NewWodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing the app from the "me" tab, and an authorization code, through the ShareSDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends LoggedInTest {

	@Test
	public void aPlatformOfTheSharePopupSharesTheAppLink() {
		Robolectric.buildActivity(SmartMainGZF.class).setup();
		NewWodeActivity me = Robolectric.buildActivity(NewWodeActivity.class).setup().get();
		me.findViewById(R.id.mine_item_share).performClick();
		// The popup is found through the application's shadow, which records the latest popup
		// window shown.
		PopupWindow popup = shadowOf((android.app.Application) app).getLatestPopupWindow();
		assertTrue(popup.isShowing());

		popup.getContentView().findViewById(R.id.mine_share_wechat).performClick();
		Intent chooser = shadowOf(me).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT. Its subject is the app name, and
		// its text holds the link.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(app.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://app.example/"));

		popup.getContentView().findViewById(R.id.btn_popup_close).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void anAuthorizationCodeIsSharedBySmsAndAPlatformWithoutItsAppFails() throws Exception {
		DistanceAuthorizeSuccessActivity done = Robolectric.buildActivity(DistanceAuthorizeSuccessActivity.class,
				new Intent(app, DistanceAuthorizeSuccessActivity.class).putExtra("authorize_code", "1234567890")).setup().get();
		done.findViewById(R.id.btn_local).performClick();
		Intent sms = shadowOf(done).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS body must end with the code passed in the "authorize_code" extra.
		assertTrue(sms.getStringExtra("sms_body").endsWith("1234567890"));

		// Under Robolectric the platform's app is not installed, so this share ends in the
		// share_failed toast.
		done.findViewById(R.id.btn_wechat).performClick();
		settle();
		assertEquals(app.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
	}
}
