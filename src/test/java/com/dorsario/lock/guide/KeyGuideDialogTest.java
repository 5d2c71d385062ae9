/*
 * Tests KeyGuideDialog shown on a plain AppCompatActivity after a user with an NFC-capable key has
 * logged in and synced. Both tests mark NFC as supported in AppPreferences and the package
 * manager, give the device NFC hardware and switch the adapter off before showing the dialog. The
 * first test checks the guide rows and the NFC button. It checks that a tap starts the NFC
 * settings screen for a result once 500 ms of looper time pass, and that returning with NFC on
 * changes the button text. The second test closes the dialog within that delay and expects no
 * settings screen.
 */
package com.dorsario.lock.guide;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.LoggedInTest;
import com.dorsario.lock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeyGuideDialogTest extends LoggedInTest {

	@Test
	public void anNfcKeyShowsTheGuideAndTheNfcButtonWhichOpensSettingsAndShowsNfcOpenedOnReturn() throws Exception {
		// 一把支持NFC开门的钥匙（功能位 0x10），登录后由钥匙同步存下
		bindKey("13912340061", "阳光花园", 1, null).addProperty("FunctionBits", 0x10);
		// FunctionBits is added to the bound record before logInAndSync, so the synced key carries
		// it.
		logInAndSync("13912340061");
		AppPreferences.setSupportNfc(app, true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		ShadowNfcAdapter.setNfcHardwareExists(true);

		ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
		// The theme is set before setup because AppCompat views need an AppCompat theme when the
		// content is created.
		controller.get().setTheme(R.style.Theme_AppCompat_Light);
		AppCompatActivity host = controller.setup().get();
		// The adapter's shadow is kept so NFC can be switched on later, as the user would do in
		// settings.
		ShadowNfcAdapter nfcAdapter = (ShadowNfcAdapter) Shadow.extract(NfcAdapter.getDefaultAdapter(host));
		nfcAdapter.setEnabled(false);
		KeyGuideDialog dialog = new KeyGuideDialog().setGuideTexts(Arrays.asList("院子钥匙", "单元钥匙", "房门钥匙", "更多"))
				.showOn(host);
		// Idling the main looper runs the dialog's show transaction so its views exist for the
		// lookups below.
		shadowOf(Looper.getMainLooper()).idle();

		RecyclerView list = (RecyclerView) dialog.getDialog().findViewById(R.id.lv_key_guide);
		// Four texts give four rows, and the second row shows the second text.
		assertEquals(4, list.getChildCount());
		assertEquals("单元钥匙", ((TextView) list.getChildAt(1).findViewById(R.id.tv_village_key)).getText().toString());
		// 第四项起只显示点点
		assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.ll_key).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.tv_point).getVisibility());

		// With NFC supported and the adapter off, the NFC row is visible and its button offers to
		// turn NFC on.
		assertEquals(View.VISIBLE, dialog.getDialog().findViewById(R.id.ll_nfc).getVisibility());
		TextView nfc = (TextView) dialog.getDialog().findViewById(R.id.tv_button_nfc);
		assertEquals("开启NFC", nfc.getText().toString());
		nfc.performClick();
		// The settings screen opens only after the delay, so 500 ms are run before reading the
		// started activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent settings = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_NFC_SETTINGS, settings.getAction());

		// 用户在设置里打开NFC后返回
		nfcAdapter.setEnabled(true);
		// The settings result reaches the host with the adapter now enabled, and the button then
		// shows the opened text.
		shadowOf(host).receiveResult(settings, Activity.RESULT_OK, null);
		assertEquals("已开启NFC", nfc.getText().toString());
	}

	@Test
	public void aClosedDialogDoesNotOpenNfcSettingsLater() throws Exception {
		bindKey("13912340062", "阳光花园", 1, null).addProperty("FunctionBits", 0x10);
		logInAndSync("13912340062");
		AppPreferences.setSupportNfc(app, true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		ShadowNfcAdapter.setNfcHardwareExists(true);
		ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
		controller.get().setTheme(R.style.Theme_AppCompat_Light);
		AppCompatActivity host = controller.setup().get();
		((ShadowNfcAdapter) Shadow.extract(NfcAdapter.getDefaultAdapter(host))).setEnabled(false);
		// One guide text is enough here, because only the NFC button and the close icon are used.
		KeyGuideDialog dialog = new KeyGuideDialog().setGuideTexts(Arrays.asList("院子钥匙")).showOn(host);
		shadowOf(Looper.getMainLooper()).idle();

		dialog.getDialog().findViewById(R.id.tv_button_nfc).performClick();
		// 500 毫秒内关掉对话框
		dialog.getDialog().findViewById(R.id.iv_delete).performClick();
		// A full second passes, beyond the 500 ms delay, and still nothing has started, so closing
		// must drop the pending step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertNull(shadowOf(host).getNextStartedActivity());
	}
}
