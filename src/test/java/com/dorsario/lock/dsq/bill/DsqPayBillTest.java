/*
 * Drives the property bill pay screen under Robolectric against the test API's store. openOrder
 * posts CreateOrder for the first two seeded HouseBills rows and launches DsqPayBillFragment from
 * a throwaway activity. It then captures the started intent and builds the SingleTaskTitleActivity
 * host from it, so each test starts on a live pay screen for a new order. The tests check the
 * shown amount, bill count and countdown. They check that paying needs the protocol box ticked and
 * hands an alipay charge to PaymentActivity, and that a cancel result leaves the order unpaid.
 * They also check that the protocol link points at a bundled asset page, and that cancelling the
 * order sets its status and closes the screen.
 */
package com.dorsario.lock.dsq.bill;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorsario.component.base.SingleTaskTitleActivity;
import com.dorsario.lock.AppTest;
import com.dorsario.lock.R;
import com.dorsario.lock.webkit.WebViewFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DsqPayBillTest extends AppTest {

	/** An order of the house's two seeded bills, made as the bill-management screen would, opened on its pay screen. */
	private SingleTaskTitleActivity openOrder() throws Exception {
		// Joins the Ids of the first two HouseBills rows with a comma, the form in which they are
		// posted as BillIds.
		String bills = api.getStore().table("HouseBills").get(0).get("Id").getAsString() + ","
				+ api.getStore().table("HouseBills").get(1).get("Id").getAsString();
		// The response's Data object supplies the order number, amount and expire time passed to
		// launch; the 2 passed with them matches the two bills joined above.
		JsonObject order = new JsonParser().parse(post("V3/Property/CreateOrder", "BillIds", bills)).getAsJsonObject().getAsJsonObject("Data");
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		DsqPayBillFragment.launch(from, order.get("OrderNo").getAsString(), 2, order.get("Amount").getAsDouble(), order.get("ExpireTime").getAsInt());
		// launch only starts an activity, so the intent is taken from the throwaway activity's
		// shadow and replayed into a real SingleTaskTitleActivity; clearing the queue keeps it out
		// of later started-activity checks.
		Intent intent = shadowOf(from).getNextStartedActivity();
		shadowOf(from).clearNextStartedActivities();
		SingleTaskTitleActivity activity = Robolectric.buildActivity(SingleTaskTitleActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	@Test
	public void paysTheOrderOnlyAfterTheProtocolAndEndsUnpaid() throws Exception {
		SingleTaskTitleActivity activity = openOrder();
		// 409.80 is the order's amount, shown with two decimals, and the bill count matches the
		// two bills ordered.
		assertEquals("409.80", ((TextView) activity.findViewById(R.id.tv_amount)).getText().toString());
		assertEquals("账单数：2", ((TextView) activity.findViewById(R.id.tv_bill_count)).getText().toString());
		// Only the 00: prefix of the countdown is checked, because the remaining time keeps moving
		// with the clock.
		assertTrue(((TextView) activity.findViewById(R.id.tv_count_down)).getText().toString().startsWith("00:"));

		// the mistake: paying before agreeing to the protocol is not possible
		assertFalse(activity.findViewById(R.id.btn_property_pay).isEnabled());
		// Choosing alipay here is what makes the charge checked below name alipay as its channel.
		activity.findViewById(R.id.rl_pay_type_alipay).performClick();
		settle(); // ButterKnife takes a second tap only after the first one's frame
		((CheckBox) activity.findViewById(R.id.cb_user_protocol)).setChecked(true);
		assertTrue(activity.findViewById(R.id.btn_property_pay).isEnabled());

		activity.findViewById(R.id.btn_property_pay).performClick();
		settle();
		// Paying starts PaymentActivity for a result, and the charge JSON travels in its CHARGE
		// extra.
		Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).clearNextStartedActivities();
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE").contains("\"channel\":\"alipay\""));

		// the payment stand-in answers unpaid (the user left): the order stays unpaid, no success page
		Activity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
		// Setting up the payment activity makes it set its result intent, which is then handed
		// back to the pay screen.
		settle();
		Intent result = shadowOf(payment).getResultIntent();
		assertEquals("cancel", result.getStringExtra("pay_result"));
		// The result code is RESULT_OK although the payment was cancelled, so the screen must take
		// the outcome from pay_result, not from the code.
		shadowOf(activity).receiveResult(pay, Activity.RESULT_OK, result);
		settle();
		// No next activity means no success page opened, and the order row keeps Status 0.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		assertEquals(0, api.getStore().table("BillOrders").get(0).get("Status").getAsInt());
	}

	@Test
	public void theUserProtocolOpensAPageTheAssetsHold() throws Exception {
		SingleTaskTitleActivity activity = openOrder();
		activity.findViewById(R.id.tv_user_protocol).performClick();
		String url = shadowOf(activity).getNextStartedActivity().getStringExtra(WebViewFragment.EXTRA_URL);
		assertTrue(url.startsWith("file:///android_asset/"));
		app.getAssets().open(url.substring("file:///android_asset/".length())).close();
	}

	@Test
	public void cancellingTheOrderClosesThePage() throws Exception {
		SingleTaskTitleActivity activity = openOrder();
		// The right title bar button asks for confirmation in a dialog; its positive button
		// cancels the order, setting the BillOrders row to Status 2 and finishing the screen.
		activity.findViewById(R.id.right_title_bar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.component_dialog_positive).performClick();
		settle();
		assertEquals(2, api.getStore().table("BillOrders").get(0).get("Status").getAsInt());
		assertTrue(activity.isFinishing());
	}
}
