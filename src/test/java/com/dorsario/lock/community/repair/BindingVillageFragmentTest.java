/*
 * Checks that the village chooser groups synced houses by village and returns the house that was
 * tapped. Two houses are bound in one village and one in another before logging in and syncing, so
 * the list shows two groups with 2 and 1 children. Tapping a child finishes the page with
 * RESULT_OK and a VillageBean under "extra.village" that carries only that one house.
 */
package com.dorsario.lock.community.repair;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.LoggedInTest;
import com.dorsario.lock.R;
import com.dorsario.lock.key.bean.VillageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindingVillageFragmentTest extends LoggedInTest {

	@Test
	public void listsTheSyncedHousesByVillageAndReturnsTheTappedOne() throws Exception {
		bindHouse("13912340031", "阳光花园");
		bindHouse("13912340031", "阳光花园");
		bindHouse("13912340031", "海景小区");
		logInAndSync("13912340031");

		Intent intent = TitleBarFragmentActivity.createIntent(app, "我的小区", null, BindingVillageFragment.class);
		TitleBarFragmentActivity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class, intent).setup().get();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.ptr_list);
		// The list is loaded asynchronously, so await polls until the adapter exists and has at
		// least one group.
		await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));

		// Flat positions count the rows of expanded groups, so position 2 reaches the second house
		// only while the first group is expanded. The returned bean must hold just that house, not
		// the whole village.
		list.performItemClick(null, 2, list.getItemIdAtPosition(2)); // group header, 101, 102
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		VillageBean chosen = shadowOf(activity).getResultIntent().getParcelableExtra("extra.village");
		assertEquals("阳光花园", chosen.name);
		assertEquals(1, chosen.houses.size());
		assertEquals("102", chosen.houses.get(0).name);
	}
}
