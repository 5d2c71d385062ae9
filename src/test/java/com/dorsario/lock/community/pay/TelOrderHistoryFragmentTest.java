/*
 * Checks that the top-up history lists only the logged-in user's orders, each with its stored
 * state. The orders are made by posting straight to the pay endpoints under a given user id. One
 * order belongs to the logged-in user and is then cancelled; the other uses a different id and
 * number. The list must then hold one group with one child, whose text and state come from the
 * cancelled order.
 */
package com.dorsario.lock.community.pay;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.LoggedInTest;
import com.dorsario.lock.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TelOrderHistoryFragmentTest extends LoggedInTest {

	/** A 20 yuan top-up of the phone, ordered on the stand-in as that user (as another device of theirs would). */
	private String topUp(String userId, String phone) throws Exception {
		// Queries a Type 4 product for the phone with amount 20, then creates an OrderType 3 order
		// for the returned ProductId. The OrderNo in the answer identifies the new order.
		String product = data(post("V3/Pay/QueryProduct", "userid", userId, "Type", "4", "Phone", phone, "Amount", "20")).get("ProductId").getAsString();
		return data(post("V3/Pay/CreateOrder", "userid", userId, "OrderType", "3", "ProductId", product)).get("OrderNo").getAsString();
	}

	/**
	 * Both pay calls answer with an envelope whose payload sits under "Data". This parses the body
	 * with Gson and returns that object.
	 */
	private static JsonObject data(String answer) {
		return new JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("Data");
	}

	@Test
	public void listsOnlyTheUsersOwnTopUpsWithTheirStoredState() throws Exception {
		logIn("13800138000");
		// Reads the user id from the store's Users row for the login name, so this order belongs
		// to the logged-in account.
		String mine = topUp(api.getStore().first("Users", "Ln", "13800138000").get("Id").getAsString(), "13800138000");
		post("V3/Pay/CancelOrder", "OrderNo", mine);
		// This order belongs to a different user id and number, and must not appear in the list.
		topUp("someone else", "13100000002");

		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		TelOrderHistoryFragment.start(from);
		TitleBarFragmentActivity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.ptr_list);
		await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
		// Exactly one group with one child: the other user's order is filtered out. The row shows
		// the amount as 20.0 with the number and the cancelled state.
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
		View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		assertEquals("充值20.0元-13800138000", ((TextView) row.findViewById(R.id.type_tv)).getText().toString());
		assertEquals("已取消", ((TextView) row.findViewById(R.id.pay_state)).getText().toString());
	}
}
