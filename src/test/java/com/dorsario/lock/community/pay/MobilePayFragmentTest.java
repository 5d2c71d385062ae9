/*
 * Exercises the phone top-up page after logging in as 13800138000. The first test follows one
 * order from start to finish. It checks that the bound number is shown in 3-4-4 digit groups,
 * picks the 50 amount and a channel in the confirm dialog, and runs the payment activity, feeding
 * its result back to the page. It then checks the stored BillOrders and PhoneOrders rows and opens
 * the history and order detail pages. The second test types a number that is not a mobile and
 * checks that the amounts stay disabled and no PhoneProducts row is made.
 */
package com.dorsario.lock.community.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.LoggedInTest;
import com.dorsario.lock.R;
import com.google.gson.JsonObject;
import com.pingplusplus.android.PaymentActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MobilePayFragmentTest extends LoggedInTest {


	/**
	 * Logs in first so the page opens with the bound number already filled in. The page is
	 * launched from a plain host activity through its start helper, and the intent the host
	 * records is then built into the activity.
	 */
	private TitleBarFragmentActivity openTopUp() throws Exception {
		logIn("13800138000");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MobilePayFragment.start(host);
		TitleBarFragmentActivity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		settle();
		return activity;
	}

	@Test
	public void topUpOfTheBoundNumberMakesAnOrderThatStaysUnpaid() throws Exception {
		TitleBarFragmentActivity activity = openTopUp();
		assertEquals("138 0013 8000", ((EditText) activity.findViewById(R.id.tv_phone_number)).getText().toString());
		assertEquals("(深圳移动)", ((TextView) activity.findViewById(R.id.tv_phone_area)).getText().toString());
		LinearLayout fifty = (LinearLayout) activity.findViewById(R.id.ll_four);
		assertEquals("50元", ((TextView) fifty.getChildAt(0)).getText().toString());

		// Tapping the amount brings up a confirm dialog. Item 1 picks the channel the store later
		// records as ThirdChannel 2.
		fifty.performClick();
		settle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(confirm).clickOnItem(1); // 微信
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();

		// The page starts PaymentActivity for a result. The test builds that activity and hands
		// its result code and intent back through receiveResult, which is how the page learns the
		// payment outcome.
		Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		PaymentActivity gateway = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
		settle();
		shadowOf(activity).receiveResult(pay, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
		settle();

		// The order is found by Type "4". Its OrderNo links it to the PhoneOrders row, whose
		// TelePhone must be the bound number.
		JsonObject order = api.getStore().first("BillOrders", "Type", "4");
		assertEquals(50.0, order.get("Amount").getAsDouble(), 0.001);
		assertEquals(2, order.get("ThirdChannel").getAsInt());
		assertEquals(0, order.get("Status").getAsInt()); // the payment stand-in leaves it unpaid
		JsonObject history = api.getStore().first("PhoneOrders", "OrderNo", order.get("OrderNo").getAsString());
		assertEquals("13800138000", history.get("TelePhone").getAsString());
		// Not paid: the top-up history opens, and tapping the top-up opens that order's detail.
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Because the order stayed unpaid, the page's next started activity hosts
		// TelOrderHistoryFragment.
		assertEquals(TelOrderHistoryFragment.class.getName(), next.getStringExtra(CommonFragmentActivity.EXTRA_FRAGMENT));
		TitleBarFragmentActivity records = Robolectric.buildActivity(TitleBarFragmentActivity.class, next).setup().get();
		ExpandableListView list = (ExpandableListView) records.findViewById(R.id.ptr_list);
		// The history loads asynchronously, so await polls until the adapter exists and has at
		// least one group before a child row is read.
		await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
		View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		assertEquals("待支付", ((TextView) row.findViewById(R.id.pay_state)).getText().toString());
		// Clears earlier starts so the peek below sees only the start caused by the row click.
		shadowOf(records).clearNextStartedActivities();
		row.performClick();
		await(() -> shadowOf(records).peekNextStartedActivity() != null);
		TitleBarFragmentActivity detail = Robolectric.buildActivity(TitleBarFragmentActivity.class,
				shadowOf(records).getNextStartedActivity()).setup().get();
		// The detail's order number and phone must match the stored order, which shows that the
		// row opened that order.
		assertEquals(order.get("OrderNo").getAsString(),
				((CommonListItemView) detail.findViewById(R.id.order_number)).getRightText().toString());
		assertEquals("13800138000", ((CommonListItemView) detail.findViewById(R.id.phone_number)).getRightText().toString());
	}

	@Test
	public void aNumberThatIsNoMobileLeavesTheAmountsOff() throws Exception {
		TitleBarFragmentActivity activity = openTopUp();
		EditText phone = (EditText) activity.findViewById(R.id.tv_phone_number);
		// Clears the field and appends the digits. The page still groups them 3-4-4, giving "123
		// 4567 8901".
		phone.setText("");
		phone.append("12345678901");
		settle();

		assertEquals("123 4567 8901", phone.getText().toString());
		View fifty = activity.findViewById(R.id.ll_four);
		// A number that is not a mobile leaves the 50 amount disabled and the area label empty,
		// and no product is stored.
		assertFalse(fifty.isEnabled());
		assertEquals("", ((TextView) activity.findViewById(R.id.tv_phone_area)).getText().toString());
		assertTrue(api.getStore().table("PhoneProducts").isEmpty());
	}
}
