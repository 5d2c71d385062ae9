/*
 * Tests KeyGuideFastDialog on a FragmentActivity with NFC and host card emulation reported
 * present. show() sets those features, builds a new host, switches the adapter on or off, shows
 * the dialog and returns its NFC button, keeping the host and dialog in fields. With NFC off, a
 * tap starts the NFC settings screen after 500 ms. If CardEmulateService is not yet the default
 * payment service, a request to make it the default follows 500 ms later. When it is already the
 * default only settings opens, and with NFC on nothing starts. The help link and closing the
 * dialog before the delay are also covered.
 */
package com.dorsario.lock.guide;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.AppTest;
import com.dorsario.lock.R;
import com.dorsario.lock.nfclibrary.CardEmulateService;
import com.dorsario.lock.webkit.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCardEmulation;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeyGuideFastDialogTest extends AppTest {

	private FragmentActivity host;
	private KeyGuideFastDialog dialog;

	/**
	 * Each call replaces the host and dialog fields, so after a second call the test body reads
	 * the new host.
	 */
	private TextView show(boolean nfcOn) {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
		ShadowNfcAdapter.setNfcHardwareExists(true);
		host = Robolectric.setupActivity(FragmentActivity.class);
		((ShadowNfcAdapter) org.robolectric.shadow.api.Shadow.extract(NfcAdapter.getDefaultAdapter(host))).setEnabled(nfcOn);
		dialog = new KeyGuideFastDialog();
		// Shown under the tag guide; idling the looper commits the fragment so getDialog() returns
		// the shown dialog.
		dialog.show(host.getSupportFragmentManager(), "guide");
		shadowOf(Looper.getMainLooper()).idle();
		return (TextView) dialog.getDialog().findViewById(R.id.tv_button_nfc);
	}

	@Test
	public void withNfcOffTheButtonAsksToBeDefaultPaymentAndOpensNfcSettings() {
		TextView nfc = show(false);
		assertEquals("开启NFC", nfc.getText().toString());
		nfc.performClick();
		ShadowActivity activity = shadowOf(host);
		// Nothing starts at the tap itself; both intents come from delayed steps.
		assertNull(activity.getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent settings = activity.getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_NFC_SETTINGS, settings.getAction());
		// Another 500 ms brings the second request: make CardEmulateService the default service
		// for the payment category.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent change = activity.getNextStartedActivityForResult().intent;
		assertEquals(CardEmulation.ACTION_CHANGE_DEFAULT, change.getAction());
		assertEquals(CardEmulation.CATEGORY_PAYMENT, change.getStringExtra(CardEmulation.EXTRA_CATEGORY));
		assertEquals(new ComponentName(app, CardEmulateService.class.getName()),
				change.getParcelableExtra(CardEmulation.EXTRA_SERVICE_COMPONENT));
	}

	@Test
	public void alreadyDefaultOnlyOpensSettingsAndNfcOnShowsItOpened() {
		// Marking CardEmulateService as the payment default beforehand means the change-default
		// request must not appear.
		ShadowCardEmulation.setDefaultServiceForCategory(new ComponentName(app, CardEmulateService.class.getName()),
				CardEmulation.CATEGORY_PAYMENT);
		show(false).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(host).getNextStartedActivityForResult().intent.getAction());
		// Within 1500 ms only the settings intent was queued for a result.
		assertNull(shadowOf(host).getNextStartedActivityForResult());
		shadowOf(host).clearNextStartedActivities();

		// With NFC on, the button already reads as opened and a tap starts nothing.
		TextView nfc = show(true);
		assertEquals("已开启NFC", nfc.getText().toString());
		nfc.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void helpOpensTheFlashGuidePage() {
		show(true);
		dialog.getDialog().findViewById(R.id.tv_help).performClick();
		// Help starts TitleBarFragmentActivity with a title extra and WebViewFragment as its
		// fragment extra; building that activity from the intent shows which page the web view
		// loads.
		Intent page = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals("闪过开锁", page.getStringExtra("extra.title"));
		TitleBarFragmentActivity web = Robolectric.buildActivity(TitleBarFragmentActivity.class, page).setup().get();
		WebView view = (WebView) web.findViewById(R.id.web_view);
		// Only the end of the URL is compared, so the host part is not fixed by this test.
		assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("/projects/20160804yindao/aFlashAndroid.html"));
		assertEquals(WebViewFragment.class.getName(), page.getStringExtra("extra.fragment"));
	}

	@Test
	public void aClosedDialogDoesNotOpenNfcSettingsLater() {
		show(false).performClick();
		// 500 毫秒内关掉对话框
		dialog.getDialog().findViewById(R.id.iv_delete).performClick();
		// 1500 ms covers both delayed steps, and neither runs once the dialog is closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertNull(shadowOf(host).getNextStartedActivity());
	}
}
