/*
 * Robolectric tests that walk the house-binding flow by hand. Each picker activity is built from
 * the intent its parent started, pick chooses rows by name, and answer passes each picker's result
 * back to its parent as the system would. Order matters: the house picker answers the village
 * picker before the village picker answers the binding screen, and only then does the binding
 * screen show the full address. The other tests check that submitting with nothing chosen stores
 * no UserHouses row, and that a cleared search brings back the city rows.
 */
package com.dorsario.lock.more;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.LoggedInTest;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.BuildingInfoBean;
import com.dorsario.lock.bean.HouseInfoBean;
import com.dorsario.lock.bean.TerminusAddress;
import com.dorsario.lock.key.KeyBandCell;
import com.dorsario.lock.key.SelectCityActivity;
import com.dorsario.lock.key.SelectHouseActivity;
import com.dorsario.lock.key.SelectVillageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My villages and houses, and binding one through the city, village and house pickers. */
@RunWith(RobolectricTestRunner.class)
public class HousesTest extends LoggedInTest {

	/** Clicks the row whose address or building is named so in a picker's list. */
	private static void pick(Activity picker, int listId, String name) throws Exception {
		// Settling first lets the picker's list finish loading before it is searched. A name that
		// no row carries fails the test with an AssertionError instead of clicking nothing.
		settle();
		ListView list = (ListView) picker.findViewById(listId);
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Any row that is not a TerminusAddress is cast to BuildingInfoBean, so a row of some
			// other type throws ClassCastException.
			String itemName = item instanceof TerminusAddress ? ((TerminusAddress) item).getName()
					: ((BuildingInfoBean) item).getName();
			if (name.equals(itemName)) {
				// A null view is passed, so the list's click listener must work from the position
				// alone. The index also serves as the row id.
				list.performItemClick(null, i, i);
				settle();
				return;
			}
		}
		throw new AssertionError(name + " not offered");
	}

	/** Hands what a picker returned to the screen that started it. */
	private static void answer(Activity from, Activity to) {
		// receiveResult needs the intent the parent started. getNextStartedActivity takes that
		// intent and removes it from the parent's queue, while the tests only peeked at it to
		// build the picker.
		ShadowActivity shadow = shadowOf(from);
		shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivity(), shadow.getResultCode(), shadow.getResultIntent());
	}

	@Test
	public void aHouseIsBoundThroughThePickersAndListed() throws Exception {
		logIn("13912345678");
		Intent intent = clickOnMe(R.id.mine_item_bind);
		UserBandVillageList list = Robolectric.buildActivity(UserBandVillageList.class, intent).setup().get();
		settle();
		// A fresh login starts with no bound houses.
		assertEquals(0, list.adapter.getCount());

		// onAction is called with the add button directly instead of through a click.
		list.onAction(list.findViewById(R.id.add_key_btn));
		KeyBandCell band = Robolectric.buildActivity(KeyBandCell.class, shadowOf(list).peekNextStartedActivity()).setup().get();
		band.findViewById(R.id.city_layout).performClick();
		SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class, shadowOf(band).peekNextStartedActivity()).setup().get();
		// All three picks happen in one picker, each level replacing the list. The label then
		// joins the three names with spaces.
		pick(city, R.id.city_view, "广东省");
		pick(city, R.id.city_view, "深圳市");
		pick(city, R.id.city_view, "南山区");
		answer(city, band);
		assertEquals("广东省 深圳市 南山区", ((TextView) band.findViewById(R.id.city_name)).getText().toString());

		band.findViewById(R.id.address_layout).performClick();
		SelectVillageActivity village = Robolectric.buildActivity(SelectVillageActivity.class, shadowOf(band).peekNextStartedActivity()).setup().get();
		pick(village, R.id.village_view, "阳光花园");
		// The village picker starts the house picker, so the house picker is built from the
		// village's queue and must answer the village first.
		SelectHouseActivity house = Robolectric.buildActivity(SelectHouseActivity.class, shadowOf(village).peekNextStartedActivity()).setup().get();
		pick(house, R.id.house_view, "1栋");
		pick(house, R.id.house_view, "2层");
		pick(house, R.id.house_view, "201");
		answer(house, village);
		answer(village, band);
		// The address label joins the village name and the three house picks with full-width
		// commas.
		assertEquals("阳光花园，1栋，2层，201", ((TextView) band.findViewById(R.id.select_address)).getText().toString());

		// Submitting stores one UserHouses row for the logged-in user and finishes the screen.
		// Passing its result back makes the list reload, with the chosen room as its first item.
		band.findViewById(R.id.submit_button).performClick();
		settle();
		assertTrue(band.isFinishing());
		assertEquals(1, api.getStore().find("UserHouses", "UserId", AppApplication.getInstance().getLoginUserId()).size());
		answer(band, list);
		settle();
		HouseInfoBean bound = list.adapter.getItem(0);
		assertEquals("201", bound.getName());
	}

	@Test
	public void submittingWithoutACityOrHouseAsksForThem() throws Exception {
		logIn("13912345678");
		KeyBandCell band = Robolectric.buildActivity(KeyBandCell.class).setup().get();
		// With no city and no house chosen, submit stores nothing, and a click on the address row
		// starts no picker.
		band.findViewById(R.id.submit_button).performClick();
		band.findViewById(R.id.address_layout).performClick();
		settle();
		assertEquals(null, shadowOf(band).getNextStartedActivity());
		assertTrue(api.getStore().table("UserHouses").isEmpty());
	}

	@Test
	public void clearingASearchAmongCitiesShowsTheCitiesAgain() throws Exception {
		logIn("13912345678");
		KeyBandCell band = Robolectric.buildActivity(KeyBandCell.class).setup().get();
		band.findViewById(R.id.city_layout).performClick();
		SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class, shadowOf(band).peekNextStartedActivity()).setup().get();
		pick(city, R.id.city_view, "广东省");
		// Filtering and then clearing the search must restore the full list, or the next pick
		// would find no row with that name and fail.
		EditText search = (EditText) city.findViewById(R.id.filter_edit);
		search.setText("深");
		settle();
		search.setText("");
		pick(city, R.id.city_view, "深圳市");
		pick(city, R.id.city_view, "南山区");
		answer(city, band);
		assertEquals("广东省 深圳市 南山区", ((TextView) band.findViewById(R.id.city_name)).getText().toString());
	}
}
