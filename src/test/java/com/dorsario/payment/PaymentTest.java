/*
 * Follows payments from the property tab through the category, edit, unit, city and confirm
 * screens. The activities are built one after another with the base class's next(). Robolectric
 * does not hand a finished screen's result back to its caller, so the helpers peek the started
 * intent first and feed the result back with receiveResult. Orders, users and balances are read
 * from the api store. Result code 22 leads to the failed screen and 21 to success. The provider
 * answers unpaid unless the PaidAlipay shadow is applied.
 */
package com.dorsario.payment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.chat.bean.OfPayInfoBean;
import com.dorsario.lock.NewWuyeActivity;
import com.dorsario.lock.PropertyAppTest;
import com.dorsario.lock.R;
import com.dorsario.lock.SmartMainGZF;
import com.dorsario.lock.activity.NewWodeActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Payments from the property tab: two bills, a phone top-up, the records; the provider answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends PropertyAppTest {
	/**
	 * Literal view id used with onAction on the edit screens. It checks the entered number and, if
	 * the number is accepted, starts the confirm screen.
	 */
	private static final int NEXT = 2131362429;

	/**
	 * Kept from setup so the balance test can reach the main screen's tab host.
	 */
	private SmartMainGZF main;
	/**
	 * Category list screen opened in setup. The first test rebuilds it to read the remembered
	 * accounts.
	 */
	private PaymentCategoryActivity categories;

	@Before
	public void openPayments() throws Exception {
		// A package is registered under the Alipay app's name before login, so every test runs
		// with that app present.
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		shadowOf(app.getPackageManager()).installPackage(alipay);
		main = loginWithHouse();
		NewWuyeActivity tab = propertyTab(main);
		tab.findViewById(R.id.app_payment_item).performClick();
		categories = next(tab, PaymentCategoryActivity.class);
	}

	/** Opens a category, chooses its first unit and returns the form. */
	private PayEditActivity billForm(int position) throws Exception {
		ListView list = (ListView) categories.findViewById(R.id.category_list);
		shadowOf(list).performItemClick(position);
		PayEditActivity edit = next(categories, PayEditActivity.class);
		settle();
		chooseFirstUnit(edit);
		return edit;
	}

	private void chooseFirstUnit(PayEditActivity edit) throws Exception {
		edit.onAction(edit.findViewById(R.id.unit_layout));
		// The intent is peeked before the unit screen is opened, so the same intent can be matched
		// in receiveResult later.
		Intent unitIntent = shadowOf(edit).peekNextStartedActivity();
		PaymentUnitActivity units = next(edit, PaymentUnitActivity.class);
		settle();
		shadowOf((ListView) units.findViewById(R.id.unit_list)).performItemClick(0);
		// Hands the unit screen's result code and intent back to the edit screen, which is how the
		// chosen unit reaches the form.
		shadowOf(edit).receiveResult(unitIntent, shadowOf(units).getResultCode(), shadowOf(units).getResultIntent());
		settle();
	}

	/** Enters the account number, opens the confirm screen and pays. */
	private PayConfirmActivity pay(PayEditActivity edit, String account) throws Exception {
		((EditText) edit.findViewById(R.id.input_number)).setText(account);
		edit.onAction(edit.findViewById(NEXT));
		// Peeked for the same reason as the unit intent: the confirm screen's result must return
		// through it.
		Intent confirmIntent = shadowOf(edit).peekNextStartedActivity();
		PayConfirmActivity confirm = next(edit, PayConfirmActivity.class);
		settle();
		confirm.onAction(confirm.findViewById(R.id.btn_pay));
		settle();
		// Paying must finish the confirm screen before its result can be forwarded.
		assertTrue(confirm.isFinishing());
		shadowOf(edit).receiveResult(confirmIntent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
		return confirm;
	}

	@Test
	public void waterBillEndsUnpaidAndWaitsInTheRecordsUntilCancelled() throws Exception {
		// Four categories are listed, and the tests use positions 0 to 3.
		assertEquals(4, ((ListView) categories.findViewById(R.id.category_list)).getAdapter().getCount());
		PayEditActivity edit = billForm(0);
		assertEquals("重庆", ((TextView) edit.findViewById(R.id.choice_city_name)).getText().toString());

		// an empty account number is refused
		edit.onAction(edit.findViewById(NEXT));
		assertEquals(edit.getString(R.string.please_input_card_number), ShadowToast.getTextOfLatestToast());
		// Nothing is started when the number is empty, so the form stays open.
		assertNull(shadowOf(edit).peekNextStartedActivity());

		((EditText) edit.findViewById(R.id.input_number)).setText("10001001");
		edit.onAction(edit.findViewById(NEXT));
		Intent confirmIntent = shadowOf(edit).peekNextStartedActivity();
		PayConfirmActivity confirm = next(edit, PayConfirmActivity.class);
		settle();
		assertEquals("张三", ((TextView) confirm.findViewById(R.id.pay_category)).getText().toString());
		// The bill amount is shown as ￥85.5 here but stored as "85.50", with two decimals.
		assertEquals("￥85.5", ((TextView) confirm.findViewById(R.id.pay_amount)).getText().toString());
		confirm.onAction(confirm.findViewById(R.id.btn_pay));
		settle();
		assertEquals(confirm.getString(R.string.pay_status_failed), ShadowToast.getTextOfLatestToast());
		// 22 is the unpaid code; passing it back opens PaymentFailedActivity.
		assertEquals(22, shadowOf(confirm).getResultCode());
		shadowOf(edit).receiveResult(confirmIntent, 22, null);
		PaymentFailedActivity failed = next(edit, PaymentFailedActivity.class);
		JsonObject order = api.getStore().table("PayOrders").get(0);
		// PayStatus "0" marks the order unpaid.
		assertEquals("0", order.get("PayStatus").getAsString());
		assertEquals("85.50", order.get("OrderAmount").getAsString());

		// the records list the unpaid order; its page cancels it
		failed.onAction(failed.findViewById(R.id.view_result));
		PaymentRecordActivity records = next(failed, PaymentRecordActivity.class);
		settle();
		ListView list = (ListView) records.findViewById(R.id.record_list);
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		PaySucessActivity detail = next(records, PaySucessActivity.class);
		detail.onAction(detail.findViewById(R.id.right_action));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		settle();
		// order was fetched before the cancel. The check passes only because the store updates
		// that same JsonObject in place, setting Status to "2".
		assertEquals("2", order.get("Status").getAsString());
		// The record page finishes with 21 after a successful cancel.
		assertEquals(21, shadowOf(detail).getResultCode());

		// the account is remembered in its category
		categories = Robolectric.buildActivity(PaymentCategoryActivity.class).setup().get();
		assertEquals("10001001", categories.categories.get(0).getCardNumber());
		assertNull(categories.categories.get(1).getCardNumber());
	}

	@Test
	@Config(shadows = PaidAlipay.class)
	public void electricityBillInAnotherCityPaidByTheProviderShowsSuccess() throws Exception {
		ListView list = (ListView) categories.findViewById(R.id.category_list);
		shadowOf(list).performItemClick(1);
		PayEditActivity edit = next(categories, PayEditActivity.class);
		settle();
		edit.onAction(edit.findViewById(R.id.city_layout));
		Intent cityIntent = shadowOf(edit).peekNextStartedActivity();
		PaymentCityActivity cities = next(edit, PaymentCityActivity.class);
		settle();
		// Linear search for the province's index. It throws IndexOutOfBoundsException if the name
		// is absent.
		int sichuan = 0;
		while (!cities.provinces.get(sichuan).getProvinceName().equals("四川")) {
			sichuan++;
		}
		// The same list view is clicked twice. The first click picks the province, the list then
		// shows its cities, and index 0 picks the first city.
		shadowOf(cities.cityListView).performItemClick(sichuan);
		shadowOf(cities.cityListView).performItemClick(0);
		shadowOf(edit).receiveResult(cityIntent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		settle();
		assertEquals("成都", ((TextView) edit.findViewById(R.id.choice_city_name)).getText().toString());
		chooseFirstUnit(edit);

		PayConfirmActivity confirm = pay(edit, "20002002");
		assertEquals(21, shadowOf(confirm).getResultCode());
		PaymentSuccessActivity success = next(edit, PaymentSuccessActivity.class);
		assertEquals("恭喜您成功缴费￥126.8元",
				((TextView) success.findViewById(R.id.success_amount)).getText().toString());
		// The chosen unit's name is stored in the order's OfPayInfo as CodeName.
		assertEquals("国网四川省电力公司成都供电公司", api.getStore().table("PayOrders").get(0)
				.getAsJsonObject("OfPayInfo").get("CodeName").getAsString());
	}

	@Test
	public void gasBillPaidFromTheBalanceShowsInTheMeTabsRecords() throws Exception {
		// The balance Lm is set to 100 first. The 45.00 gas bill paid from it leaves 55, and the
		// record shows -45.00.
		api.getStore().first("Users", "Ln", PHONE).addProperty("Lm", 100);
		PayEditActivity edit = billForm(2);
		((EditText) edit.findViewById(R.id.input_number)).setText("30003003");
		edit.onAction(edit.findViewById(NEXT));
		PayConfirmActivity confirm = next(edit, PayConfirmActivity.class);
		settle();
		// Selecting the balance row before pressing pay makes the payment come out of Lm.
		confirm.onAction(confirm.findViewById(R.id.balance_layout));
		confirm.onAction(confirm.findViewById(R.id.btn_pay));
		settle();
		assertEquals(21, shadowOf(confirm).getResultCode());
		assertEquals(55.0, api.getStore().first("Users", "Ln", PHONE).get("Lm").getAsDouble(), 0.001);

		// The me tab's activity is built from the content intent of the "radio_more" tab spec,
		// since tab content is not created by itself here.
		Intent meIntent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("radio_more")).getContentAsIntent();
		NewWodeActivity me = Robolectric.buildActivity(NewWodeActivity.class, meIntent).setup().get();
		me.findViewById(R.id.mine_item_doorgetPre).performClick();
		PayShouzhiRecordActivity trades = next(me, PayShouzhiRecordActivity.class);
		settle();
		ListView list = (ListView) trades.findViewById(R.id.record_list);
		// List rows must be populated before getChildAt can return the first record's view.
		shadowOf(list).populateItems();
		assertEquals("燃气费", ((TextView) list.getChildAt(0).findViewById(R.id.record_name)).getText().toString());
		assertEquals("-45.00", ((TextView) list.getChildAt(0).findViewById(R.id.record_amount)).getText().toString());
	}

	@Test
	public void phoneTopUpNeedsAFullNumberAndEndsUnpaid() throws Exception {
		shadowOf((ListView) categories.findViewById(R.id.category_list)).performItemClick(3);
		Intent phoneIntent = shadowOf(categories).peekNextStartedActivity();
		PayPhoneEditActivity edit = next(categories, PayPhoneEditActivity.class);
		edit.onAction(edit.findViewById(R.id.unit_layout));
		ViewGroup amounts = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.choice_items);
		amounts.getChildAt(2).performClick();
		// The third amount choice, index 2, sets the top-up to 50.
		assertEquals(50f, edit.category.getMoney(), 0.001f);

		((EditText) edit.findViewById(R.id.input_number)).setText("1380013");
		edit.onAction(edit.findViewById(NEXT));
		assertEquals(edit.getString(R.string.input_hint_number_phone), ShadowToast.getTextOfLatestToast());

		((EditText) edit.findViewById(R.id.input_number)).setText("13800138000");
		edit.onAction(edit.findViewById(NEXT));
		Intent confirmIntent = shadowOf(edit).peekNextStartedActivity();
		PayPhoneConfirmActivity confirm = next(edit, PayPhoneConfirmActivity.class);
		settle();
		confirm.onAction(confirm.findViewById(R.id.btn_pay));
		settle();
		assertEquals(22, shadowOf(confirm).getResultCode());
		shadowOf(edit).receiveResult(confirmIntent, 22, null);
		next(edit, PaymentFailedActivity.class);
		JsonObject order = api.getStore().table("PayOrders").get(0);
		assertEquals("13800138000", order.get("TelePhone").getAsString());
		assertEquals("50.00", order.get("OrderAmount").getAsString());
		assertEquals("0", order.get("PayStatus").getAsString());
	}

	@Test
	public void anUnpaidOrderOpensWithItsPayButtonEnabled() throws Exception {
		// OrderType is the %s slot: "4" builds a phone top-up order and "1" a bill order.
		String order = "{Id:'1',OrderType:'%s',OrderAmount:'50.00',TelePhone:'13800138000',CurrencyType:'0',"
				+ "ThirdPayAmount:'50.00',BalancePayAmount:'0',OfPayInfo:{}}";
		Intent phone = new Intent(app, PayPhoneConfirmActivity.class).putExtra("order", OfPayInfoBean.parse(String.format(order, "4")));
		Intent bill = new Intent(app, PayConfirmActivity.class).putExtra("order", OfPayInfoBean.parse(String.format(order, "1")));
		// Each confirm screen is built straight from an intent that carries a parsed order,
		// without going through the edit screens.
		assertTrue(Robolectric.buildActivity(PayPhoneConfirmActivity.class, phone).setup().get().findViewById(R.id.btn_pay).isClickable());
		assertTrue(Robolectric.buildActivity(PayConfirmActivity.class, bill).setup().get().findViewById(R.id.btn_pay).isClickable());
		settle();
	}
}
