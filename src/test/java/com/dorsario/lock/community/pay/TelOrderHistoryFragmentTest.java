package com.dorsario.lock.community.pay;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.AppTest;
import com.dorsario.lock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TelOrderHistoryFragmentTest extends AppTest {


	@Test
	public void groupsTheTopUpsByDayNewestFirst() throws Exception {
		Intent intent = TitleBarFragmentActivity.createIntent(app, "充值记录", null, TelOrderHistoryFragment.class);
		TitleBarFragmentActivity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class, intent).setup().get();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.ptr_list);
		await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
		int orders = 0;
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			orders += list.getExpandableListAdapter().getChildrenCount(g);
		}
		assertEquals(4, orders);
		View newest = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
		assertEquals("充值20.0元-13800000001", ((TextView) newest.findViewById(R.id.type_tv)).getText().toString());
		assertEquals("-20.0", ((TextView) newest.findViewById(R.id.amount_tv)).getText().toString());
	}
}
