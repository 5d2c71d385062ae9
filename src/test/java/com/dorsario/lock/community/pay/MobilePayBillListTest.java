/*
 * Checks the recharge record list, opened in a TitleBarFragmentActivity with a pay type passed
 * under "extra.key_bean". For pay type 1 it expects three orders, newest first, with row text
 * built from the amount and the number; a tap opens a detail page showing the account and the
 * carrier. For pay type 3 it expects an empty adapter and a visible empty text. Both tests share
 * the open helper, which settles twice before returning.
 */
package com.dorsario.lock.community.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.AppTest;
import com.dorsario.lock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MobilePayBillListTest extends AppTest {

	/**
	 * The pay type chooses which orders are listed. The two settle passes also let work queued
	 * during the first pass finish before a test reads the adapter.
	 */
	private TitleBarFragmentActivity open(int payType) throws Exception {
		Bundle bundle = new Bundle();
		bundle.putInt("extra.key_bean", payType);
		Intent intent = TitleBarFragmentActivity.createIntent(app, "充值记录", bundle, MobilePayBillList.class);
		TitleBarFragmentActivity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class, intent).setup().get();
		for (int i = 0; i < 2; i++) {
			settle();
		}
		return activity;
	}

	@Test
	public void listsTheOrdersOfThePayTypeNewestFirstAndOpensOne() throws Exception {
		TitleBarFragmentActivity activity = open(1);
		ListView list = (ListView) activity.findViewById(R.id.ptr_list);
		assertEquals(3, list.getAdapter().getCount());

		// Row 0 must be the newest order. Its detail text joins the amount, written as a double
		// (100.0), to the phone number, and the right-hand text shows the order's state.
		View row = list.getAdapter().getView(0, null, list);
		CommonListItemView item = (CommonListItemView) row.findViewById(R.id.cli_deatail);
		assertEquals("充值100.0元－18900000003", ((TextView) item.findViewById(R.id.cli_detail)).getText().toString());
		assertEquals("已撤回", item.getRightTextView().getText().toString());

		row.performClick();
		// The tap starts the detail page through an intent. That intent is built into its own
		// activity so its account and carrier fields can be read.
		Intent detail = shadowOf(activity).getNextStartedActivity();
		TitleBarFragmentActivity detailActivity = Robolectric.buildActivity(TitleBarFragmentActivity.class, detail).setup().get();
		CommonListItemView account = (CommonListItemView) detailActivity.findViewById(R.id.cli_account);
		assertEquals("18900000003", account.getRightTextView().getText().toString());
		assertEquals("广东深圳电信", ((TextView) detailActivity.findViewById(R.id.cli_mobile_type)).getText().toString());
	}

	@Test
	public void aPayTypeWithoutOrdersShowsTheEmptyText() throws Exception {
		TitleBarFragmentActivity activity = open(3);
		// Pay type 3 has no orders, so the adapter count is 0, and ptr_empty must be visible with
		// the no-records message.
		assertEquals(0, ((ListView) activity.findViewById(R.id.ptr_list)).getAdapter().getCount());
		TextView empty = (TextView) activity.findViewById(R.id.ptr_empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("暂无充值记录", empty.getText().toString());
	}
}
