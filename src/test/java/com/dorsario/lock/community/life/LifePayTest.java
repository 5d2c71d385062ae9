/*
 * Walks through the life-payment screens against the LifePayAccounts and BillOrders tables of the
 * api store. Each screen is opened as a TitleBarFragmentActivity from the intent the previous
 * screen started. next() waits for and builds the next screen, and toast() reads the latest toast.
 * pay() checks that the charge uses the alipay channel, runs PaymentActivity on it and hands its
 * result back to the asking screen through onActivityResult. The tests cover the account list, the
 * help page, querying and confirming a bill, paying from the failure page, cities lacking a bill
 * kind and the paid order's detail page.
 */
package com.dorsario.lock.community.life;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.AppTest;
import com.dorsario.lock.R;
import com.dorsario.lock.community.bean.PayProjectsBean;
import com.dorsario.lock.community.property.LifePayFailureFragment;
import com.dorsario.lock.community.property.LifePaySuccessFragment;
import com.dorsario.lock.webkit.WebViewFragment;
import com.dorsario.payment.PaidAlipay;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LifePayTest extends AppTest {

	private TitleBarFragmentActivity next(Activity from) throws Exception {
		// Settles up to 20 times until the screen has started an activity, so screens that open
		// the next one after a request completes get time to do so.
		for (int i = 0; i < 20 && shadowOf(from).peekNextStartedActivity() == null; i++) settle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Clearing the queue keeps a later next(from) from picking up this same intent again.
		shadowOf(from).clearNextStartedActivities();
		// Every screen here runs in TitleBarFragmentActivity, whatever fragment the intent names.
		TitleBarFragmentActivity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
	}

	/** The payment provider's answer, handed back to the screen that asked for it. */
	private void pay(Activity activity) throws Exception {
		// The screen asked for payment with startActivityForResult, and that request carries the
		// charge as a string extra.
		Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertTrue(pay.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE").contains("\"channel\":\"alipay\""));
		shadowOf(activity).clearNextStartedActivities();
		Activity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
		settle();
		// The result intent that PaymentActivity set is delivered to the screen with RESULT_OK, as
		// if the provider had returned.
		shadowOf(activity).receiveResult(pay, Activity.RESULT_OK, shadowOf(payment).getResultIntent());
		settle();
	}

	@Test
	public void theHomeListsTheAccountsByKindAndDeletesOne() throws Exception {
		// The two QueryBill posts create a type 1 account with the remark "家里" and a type 2
		// account without one.
		post("V3/LifePay/QueryBill", "Type", "1", "CityId", "110100", "BillKey", "1000123456", "Remark", "家里");
		post("V3/LifePay/QueryBill", "Type", "2", "CityId", "110100", "BillKey", "2000123456");
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		LifePayHomeFragment.start(from);
		TitleBarFragmentActivity home = next(from);
		ExpandableListView list = (ExpandableListView) home.findViewById(R.id.ptr_list);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Three bill kinds are listed; group 2 is gas and has no account.
		assertEquals(3, adapter.getGroupCount());
		assertEquals("燃气费", ((TextView) adapter.getGroupView(2, true, null, list).findViewById(R.id.life_pay_tv)).getText().toString());
		assertEquals(0, adapter.getChildrenCount(2));
		View water = adapter.getChildView(0, 0, true, null, list);
		// A child row reads "BillKey | Remark".
		assertEquals("1000123456 | 家里", ((TextView) water.findViewById(R.id.cli_text)).getText().toString());

		water.findViewById(R.id.btn_remove).performClick();
		settle();
		assertEquals(0, adapter.getChildrenCount(0));
		// Removing also deletes the account on the server, leaving only the type 2 account.
		assertEquals(1, api.getStore().table("LifePayAccounts").size());
	}

	@Test
	public void theHelpOfTheHomeOpensAPageTheServerServes() throws Exception {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		LifePayHomeFragment.start(from);
		TitleBarFragmentActivity home = next(from);
		home.findViewById(R.id.btn_detail).performClick();
		// The help URL is fetched directly to check that the server answers it with an HTML page.
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(home).getNextStartedActivity()
				.getStringExtra(WebViewFragment.EXTRA_URL)).openConnection();
		assertEquals(200, page.getResponseCode());
		assertTrue(page.getContentType().startsWith("text/html"));
		page.getInputStream().close();
	}

	@Test
	public void aQueriedBillIsConfirmedAndItsOrderEndsUnpaid() throws Exception {
		PayProjectsBean water = new PayProjectsBean();
		water.type = 1;
		water.cityId = "110100";
		water.cityName = "北京";
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// The edit screen opens for a type 1 bill in city 110100, titled "添加缴费账户".
		LifePayInfoEditFragment.start(from, water, true, "添加缴费账户");
		TitleBarFragmentActivity edit = next(from);
		((EditText) edit.findViewById(R.id.et_bill_key)).setText("1000123456");
		edit.findViewById(R.id.btn_query).performClick();
		settle();
		// Querying stores the account before the confirm screen opens.
		assertEquals("1000123456", api.getStore().table("LifePayAccounts").get(0).get("BillKey").getAsString());

		TitleBarFragmentActivity confirm = next(edit);
		// The queried bill is due 86.50, and the amount entered must be at least that.
		assertEquals("86.50", ((TextView) confirm.findViewById(R.id.payment_money)).getText().toString());
		// the mistake: less than the bill
		((EditText) confirm.findViewById(R.id.tv_balance)).setText("50");
		confirm.findViewById(R.id.btn_ok).performClick();
		settle();
		assertEquals("充值金额不得小于应缴金额", toast());
		// The refused amount creates no type 1 order.
		assertEquals(0, api.getStore().table("BillOrders").stream().filter(o -> o.get("Type").getAsInt() == 1).count());

		((EditText) confirm.findViewById(R.id.tv_balance)).setText("100");
		confirm.findViewById(R.id.btn_ok).performClick();
		settle();
		TitleBarFragmentActivity goPay = next(confirm);
		// The accepted 100 is shown with two decimals.
		assertEquals("100.00", ((TextView) goPay.findViewById(R.id.tv_amount)).getText().toString());
		goPay.findViewById(R.id.btn_go_pay).performClick();
		settle();
		pay(goPay);
		// the stand-in provider answers unpaid: no result page, the order waits
		assertEquals("支付已取消", toast());
		assertNull(shadowOf(goPay).getNextStartedActivity());
		JsonObject order = api.getStore().first("BillOrders", "Type", "1");
		// The order stays at Status 0 with the entered amount of 100.
		assertEquals(0, order.get("Status").getAsInt());
		assertEquals(100.0, order.get("Amount").getAsDouble(), 0.001);
	}

	@Test
	@Config(shadows = PaidAlipay.class)
	public void payingAgainFromTheFailurePageShowsTheSuccessPage() throws Exception {
		// The Data.ProductId that CreateOrder returns is the order number the pages take.
		String orderNo = new JsonParser().parse(post("V3/LifePay/CreateOrder", "BillKey", "2000123456", "Amount", "120",
				"CompanyId", "C1101002", "Type", "2", "SeqNum", "S1")).getAsJsonObject()
				.getAsJsonObject("Data").get("ProductId").getAsString();
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// The failure page opens for that order with amount 120, shown as "¥ 120.00" with 支付宝 as
		// the channel.
		LifePayFailureFragment.startWithBalance(from, "1", orderNo, 120, 0, 2, "");
		TitleBarFragmentActivity failure = next(from);
		assertEquals("¥ 120.00", ((TextView) failure.findViewById(R.id.tv_amount)).getText().toString());
		assertEquals("支付宝", ((TextView) failure.findViewById(R.id.zhif)).getText().toString());

		// btn_ok pays again; once paid, the success page starts and the failure page finishes.
		failure.findViewById(R.id.btn_ok).performClick();
		settle();
		pay(failure);
		TitleBarFragmentActivity success = next(failure);
		assertEquals("¥ 120.00", ((TextView) success.findViewById(R.id.tv_amount)).getText().toString());
		assertTrue(failure.isFinishing());
	}

	@Test
	public void aKindTheChosenCityLacksIsRefusedUntilAnotherCityIsChosen() throws Exception {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		LifePayHomeFragment.start(from);
		TitleBarFragmentActivity home = next(from);
		ExpandableListView list = (ExpandableListView) home.findViewById(R.id.ptr_list);
		// no located city: adding a water account asks for the city
		list.getExpandableListAdapter().getGroupView(0, false, null, list).performClick();
		TitleBarFragmentActivity choose = next(home);
		ListView cities = (ListView) choose.findViewById(R.id.list_city);
		assertEquals("杭州", cities.getAdapter().getItem(2));
		// Item 2 is 杭州, which offers electricity but not water.
		cities.performItemClick(null, 2, 2);
		settle();
		TitleBarFragmentActivity notSupport = next(choose);
		assertEquals("杭州暂不支持水费缴费", ((TextView) notSupport.findViewById(R.id.tv_not_support)).getText().toString());
		assertEquals("该城市可缴：电费", ((TextView) notSupport.findViewById(R.id.tv_supported)).getText().toString());

		notSupport.findViewById(R.id.btn_choose_city).performClick();
		choose = next(notSupport);
		((ListView) choose.findViewById(R.id.list_city)).performItemClick(null, 0, 0);
		settle();
		TitleBarFragmentActivity edit = next(choose);
		assertEquals("北京", ((CommonListItemView) edit.findViewById(R.id.cli_city)).getRightText().toString());
		assertTrue(choose.isFinishing());
	}

	@Test
	public void theSuccessPageOpensThePaidOrdersDetailWithTheHotline() throws Exception {
		String orderNo = new JsonParser().parse(post("V3/LifePay/CreateOrder", "BillKey", "2000123456", "Amount", "120",
				"CompanyId", "C1101002", "Type", "2", "SeqNum", "S1")).getAsJsonObject()
				.getAsJsonObject("Data").get("ProductId").getAsString();
		// what the provider's confirmation leaves on the server
		JsonObject paid = api.getStore().first("BillOrders", "OrderNo", orderNo);
		// With Status 3 and ThirdChannel 1, the detail page is expected to show "支付成功" and "支付宝"
		// and to hide the continue button.
		paid.addProperty("Status", 3);
		paid.addProperty("ThirdChannel", 1);
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// The success page is opened directly for that order, with amount 120.
		LifePaySuccessFragment.start(from, "1", orderNo, 120, 0, 0, null, 2, "");
		TitleBarFragmentActivity success = next(from);
		success.findViewById(R.id.btn_detail).performClick();
		settle();
		TitleBarFragmentActivity detail = next(success);
		assertEquals("示例供电公司", ((TextView) detail.findViewById(R.id.odd_numbers)).getText().toString());
		assertEquals("- ¥120.00", ((TextView) detail.findViewById(R.id.payment_money)).getText().toString());
		assertEquals("支付成功", ((TextView) detail.findViewById(R.id.payment_state)).getText().toString());
		assertEquals("支付宝", ((TextView) detail.findViewById(R.id.tv_zhif)).getText().toString());
		assertEquals(orderNo, ((CommonListItemView) detail.findViewById(R.id.order_number)).getRightText().toString());
		// a paid order can't be paid again
		assertEquals(View.GONE, detail.findViewById(R.id.btn_continue).getVisibility());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		detail.findViewById(R.id.order_doubt).performClick();
		// The positive button of the dialog dials the hotline; CALL_PHONE was granted just before.
		ShadowDialog.getLatestDialog().findViewById(R.id.component_dialog_positive).performClick();
		assertEquals("tel:400-000-0000", shadowOf(detail).getNextStartedActivity().getDataString());
	}
}
