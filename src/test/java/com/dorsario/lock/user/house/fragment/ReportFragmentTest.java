/*
 * Drives the report screen for user "77" inside a title-bar activity. The checks read the api
 * store's Reports table and the latest toast. A submit with no type chosen shows the choose-a-type
 * toast and stores nothing. A submit after choosing a type stores one row and leaves a popup
 * window. A second report from a fresh screen gets the once-per-hour toast, and the table stays at
 * one row.
 */
package com.dorsario.lock.user.house.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.LoggedInTest;
import com.dorsario.lock.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest extends LoggedInTest {

	private TitleBarFragmentActivity open() {
		Bundle args = new Bundle();
		// The reported user's id goes in the fragment arguments, and the stored row's UserId must
		// equal it.
		args.putString("REPORT_USER_ID", "77");
		Intent intent = TitleBarFragmentActivity.createIntent(app, app.getString(R.string.report), args, ReportFragment.class);
		return Robolectric.buildActivity(TitleBarFragmentActivity.class, intent).setup().get();
	}

	private static String tip() {
		// Reads the message text of the most recent toast; this fails with an exception if no
		// toast has been shown yet.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void aReportNeedsATypeAndIsTakenOncePerHour() throws Exception {
		logIn("13800000041");
		TitleBarFragmentActivity activity = open();
		activity.findViewById(R.id.btn_report_commint).performClick();
		assertEquals("请选择举报类型", tip());
		assertTrue(api.getStore().table("Reports").isEmpty());

		activity.findViewById(R.id.advert_harass).performClick();
		activity.findViewById(R.id.btn_report_commint).performClick();
		settle();
		JsonObject report = api.getStore().table("Reports").get(0);
		assertEquals("77", report.get("UserId").getAsString());
		// The advert-harassment choice is stored as Type 3.
		assertEquals(3, report.get("Type").getAsInt());
		assertTrue(shadowOf(activity).getLatestPopupWindow() != null);

		// The second try opens a new screen and picks a different type, so the refusal cannot come
		// from the first screen's state or from its type choice.
		TitleBarFragmentActivity again = open();
		again.findViewById(R.id.chat_harass).performClick();
		again.findViewById(R.id.btn_report_commint).performClick();
		settle();
		assertEquals("一小时内不能重复举报", tip());
		assertEquals(1, api.getStore().table("Reports").size());
	}

	/**
	 * Returns the application's shadow rather than the activity's, so getLatestPopupWindow sees
	 * popups recorded for the whole app.
	 */
	private static org.robolectric.shadows.ShadowApplication shadowOf(android.app.Activity activity) {
		return org.robolectric.Shadows.shadowOf(activity.getApplication());
	}
}
