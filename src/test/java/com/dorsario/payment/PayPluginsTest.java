/*
 * Calls the pay plug-ins directly, with no app screens in front of them. The wallet plug-in is a
 * singleton that reports through a callback set just before pay. With no wallet package it answers
 * at once. With its packages installed it starts an activity instead, and the test reads that
 * activity's intent. The micro-pay activity is built from intents with different extras, and the
 * checks look at whether it finishes and at the result code it sets.
 */
package com.dorsario.payment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.cmcc.wallet.openpay.MocamOpenPay;
import com.cmcc.wallet.openpay.MocamPayCallback;
import com.dorrafen.micropay.sdk.YijiPayActivity;
import com.dorrafen.micropay.util.PayConstants;
import com.dorsario.lock.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay plug-ins in the build: without their wallets or gateway a payment ends unpaid or failed. */
@RunWith(RobolectricTestRunner.class)
public class PayPluginsTest extends AppTest {

	@Test
	public void hebaoWithoutTheWalletAnswersNotInstalledWithThePayPage() {
		// An array lets the anonymous callback write values the test then reads. Slot 1 (the
		// message) is never filled or checked.
		final Object[] answer = new Object[3];
		MocamOpenPay.getInstance().setCallback(new MocamPayCallback() {
			@Override
			public void onMocamPayResponse(int resultCode, String msg, String data) {
				answer[0] = resultCode;
				answer[2] = data;
			}
		});
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MocamOpenPay.getInstance().pay(activity, "S123", "13912345678");
		// With no wallet installed, the callback fires during pay with -2. The data is the pay
		// page, carrying the session as sessionId.
		assertEquals(-2, answer[0]);
		assertTrue(((String) answer[2]).contains("sessionId=S123"));
	}

	@Test
	public void anOldWalletBesideHebaoStillOpensHebaoToPay() {
		// An older wallet package is registered at version code 100, next to the package the pay
		// call should open.
		PackageInfo wallet = new PackageInfo();
		wallet.packageName = "com.cmcc.wallet";
		wallet.versionCode = 100;
		shadowOf(app.getPackageManager()).installPackage(wallet);
		PackageInfo hebao = new PackageInfo();
		hebao.packageName = "com.cmcc.hebao";
		shadowOf(app.getPackageManager()).installPackage(hebao);
		final Object[] answer = new Object[1];
		MocamOpenPay.getInstance().setCallback(new MocamPayCallback() {
			@Override
			public void onMocamPayResponse(int resultCode, String msg, String data) {
				answer[0] = resultCode;
			}
		});
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MocamOpenPay.getInstance().pay(activity, "S124", "13912345678");
		// The callback never fires when the wallet is opened, so its slot stays null.
		assertNull(answer[0]);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.cmcc.hebao", started.getComponent().getPackageName());
		// The session reaches the wallet as the orderSession extra.
		assertEquals("S124", started.getStringExtra("orderSession"));
	}

	@Test
	public void microPayFailsWithoutAnOrderAndEndsUnpaidForAUser() {
		// Partner id and sign key are given but no order, so the screen finishes at once with
		// RESULT_FAILED.
		YijiPayActivity missing = Robolectric.buildActivity(YijiPayActivity.class,
				new Intent(app, YijiPayActivity.class).putExtra("kYjParamPartnerID", "p1")
						.putExtra("kYjParamSignKey", "k1")).setup().get();
		assertTrue(missing.isFinishing());
		assertEquals(PayConstants.RESULT_FAILED, shadowOf(missing).getResultCode());

		// A user id and order number make the screen finish with RESULT_CANCELED, meaning unpaid
		// rather than failed.
		YijiPayActivity user = Robolectric.buildActivity(YijiPayActivity.class,
				new Intent(app, YijiPayActivity.class).putExtra("userId", "7").putExtra("orderNo", "1")).setup().get();
		assertTrue(user.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(user).getResultCode());
	}

	@Test
	public void microPayStartedWithoutExtrasFails() {
		// With no extras at all, the result is RESULT_FAILED, as in the no-order case.
		YijiPayActivity bare = Robolectric.buildActivity(YijiPayActivity.class,
				new Intent(app, YijiPayActivity.class)).setup().get();
		assertTrue(bare.isFinishing());
		assertEquals(PayConstants.RESULT_FAILED, shadowOf(bare).getResultCode());
	}
}
