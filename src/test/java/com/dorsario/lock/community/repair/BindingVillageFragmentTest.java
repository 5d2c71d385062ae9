package com.dorsario.lock.community.repair;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.AppTest;
import com.dorsario.lock.R;
import com.dorsario.lock.db.store.LockDatabase;
import com.dorsario.lock.key.bean.VillageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindingVillageFragmentTest extends AppTest {

	private static VillageBean node(String id, String name, String building, int type) {
		VillageBean bean = new VillageBean();
		bean.id = id;
		bean.name = name;
		bean.buildingName = building;
		bean.type = type;
		bean.houses = new ArrayList<>();
		return bean;
	}

	@Test
	public void listsStoredHousesByVillageAndReturnsTheTappedOne() throws Exception {
		VillageBean park = node("v1", "阳光花园", null, 1);
		park.houses.add(node("h1", "101", "1栋", 0));
		park.houses.add(node("h2", "202", "2栋", 0));
		VillageBean office = node("v2", "科技园", null, 4); // type 4 is left out
		office.houses.add(node("h3", "301", "A座", 0));
		VillageBean empty = node("v3", "空小区", null, 1); // no houses: no group
		LockDatabase.getInstance().saveVillages(Arrays.asList(park, office, empty));

		Intent intent = TitleBarFragmentActivity.createIntent(app, "我的小区", null, BindingVillageFragment.class);
		TitleBarFragmentActivity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class, intent).setup().get();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.ptr_list);
		await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));

		list.performItemClick(null, 2, list.getItemIdAtPosition(2)); // group header, 101, 202
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		VillageBean chosen = shadowOf(activity).getResultIntent().getParcelableExtra("extra.village");
		assertEquals("阳光花园", chosen.name);
		assertEquals(1, chosen.houses.size());
		assertEquals("202", chosen.houses.get(0).name);
	}
}
