/*
 * Tests that run HomeServiceFragment inside a TitleBarFragmentActivity against the stub API server
 * and its store. Users are logged in, given houses, projects, coupons or service components in the
 * store, and the page is then opened fresh. Because loading is asynchronous, the tests poll with
 * await or settle until the title, the village popup's adapter or a dialog reaches the expected
 * state. Rows are bound through the adapter directly, and cells are read from the layout nested
 * under R.id.service_items. The area covered is the village and project popup, the offer to switch
 * to a nearby village, the coupon of the day, the listed services with a cached fallback when the
 * server fails, and type 0 components.
 */
package com.dorsario.lock.service;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.dialog.MessageDialog;
import com.dorsario.lock.AppApplication;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.LoggedInTest;
import com.dorsario.lock.R;
import com.dorsario.lock.adapter.NamedItems;
import com.dorsario.lock.community.property.CouponDialog;
import com.dorsario.stub.api.ApiServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeServiceFragmentTest extends LoggedInTest {

	/**
	 * Opens a new services page each call and settles up to 10 rounds, stopping early once the
	 * list has at least 3 items or any toast appeared; the list is returned even when neither
	 * happened.
	 */
	private RecyclerView openServices() throws Exception {
		Intent intent = TitleBarFragmentActivity.createIntent(app, "服务", null, HomeServiceFragment.class);
		TitleBarFragmentActivity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class, intent).setup().get();
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.ptr_recycler);
		// the first request of a run also starts the HTTP client: give it a few rounds
		for (int i = 0; i < 10 && list.getAdapter().getItemCount() < 3 && ShadowToast.getLatestToast() == null; i++) {
			settle();
		}
		return list;
	}

	/** Binds row position of the list the way the RecyclerView would and returns its view. */
	private static View row(RecyclerView list, int position) {
		// A new holder is made on every call, so two calls for the same position give two separate
		// views.
		RecyclerView.Adapter adapter = list.getAdapter();
		RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
		adapter.onBindViewHolder(holder, position);
		return holder.itemView;
	}

	/**
	 * Cells sit in rows of service_items (line picks the row, column the cell); a visible cell's
	 * text is its last child's, and a hidden cell reads as "".
	 */
	private static String cell(View row, int line, int column) {
		LinearLayout items = (LinearLayout) row.findViewById(R.id.service_items);
		LinearLayout cell = (LinearLayout) ((LinearLayout) items.getChildAt(line)).getChildAt(column);
		return cell.getVisibility() == View.VISIBLE ? ((TextView) cell.getChildAt(cell.getChildCount() - 1)).getText().toString() : "";
	}

	@Test
	public void theSyncedVillagesAreShownAndOfferedInTheProjectPopup() throws Exception {
		// Two houses in different villages for one user; the sync makes both villages known to the
		// page.
		bindHouse("13912340012", "阳光花园");
		bindHouse("13912340012", "海景小区");
		logInAndSync("13912340012");
		Intent intent = TitleBarFragmentActivity.createIntent(app, "服务", null, HomeServiceFragment.class);
		TitleBarFragmentActivity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class, intent).setup().get();
		TextView title = (TextView) activity.findViewById(R.id.tv_title_name);
		// The title is set once the page loads, to the first bound village.
		await(() -> "阳光花园".equals(title.getText().toString()));
		assertEquals("阳光花园", title.getText().toString());

		// the title opens the picker (once it has loaded): the current village, then the user's villages
		PopupWindow popup = ReflectionHelpers.getField(activity.getFragment(), "popupWindow");
		ExpandableListView villages = (ExpandableListView) popup.getContentView().findViewById(R.id.pinnded_listview);
		ExpandableListAdapter adapter = villages.getExpandableListAdapter();
		// The picker's data arrives separately from the title, so the test waits for both groups
		// before opening it.
		await(() -> adapter.getGroupCount() == 2);
		title.performClick();
		assertTrue(popup.isShowing());
		// Group 0 holds the current village alone; group 1 lists both of the user's villages.
		assertEquals(1, adapter.getChildrenCount(0));
		assertEquals(2, adapter.getChildrenCount(1));
		// Child 1 of group 1 is the second bound village.
		View other = adapter.getChildView(1, 1, false, null, villages);
		TextView name = (TextView) other.findViewById(R.id.tv_village_name);
		assertEquals("海景小区", name.getText().toString());
		// Tapping a village name closes the popup and makes that village the page's title.
		name.performClick();
		assertFalse(popup.isShowing());
		assertEquals("海景小区", title.getText().toString());
	}

	@Test
	public void aPhoneNextToAnotherOfTheUsersVillagesIsOfferedToChangeToIt() throws Exception {
		bindHouse("13912340015", "阳光花园");
		bindHouse("13912340015", "海景小区");
		logInAndSync("13912340015");
		// the phone's last fix is a few hundred metres from 海景小区 (its coordinates on the stand-in)
		android.location.Location here = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
		// The phone's last network fix, which the page reads from the shadow LocationManager when
		// it comes up.
		here.setLatitude(22.4890);
		here.setLongitude(113.9070);
		here.setTime(System.currentTimeMillis());
		org.robolectric.Shadows.shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
				.setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, here);

		TitleBarFragmentActivity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class,
				TitleBarFragmentActivity.createIntent(app, "服务", null, HomeServiceFragment.class)).setup().get();
		TextView title = (TextView) activity.findViewById(R.id.tv_title_name);
		// The offer comes as a MessageDialog after the location check; until it is accepted, the
		// title stays on the first village.
		await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
		assertEquals("阳光花园", title.getText().toString());
		MessageDialog offer = (MessageDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.community_change_alert), offer.getMessageView().getText().toString());
		// Accepting switches the session's current village at once, before any title update.
		offer.findViewById(R.id.component_dialog_positive).performClick();
		// the page now serves the located village (its title follows with the services' answer)
		assertEquals("海景小区", com.dorsario.lock.util.CommunitySession.getInstance().getCurrentVillage().name);
	}

	@Test
	public void withoutVillagesTheUsersProjectsAreOfferedUnderTheCurrentOne() throws Exception {
		logIn("13912340013");
		for (String name : new String[] { "科技园", "会展中心" }) {
			JsonObject project = new JsonObject();
			project.addProperty("UserId", AppApplication.getInstance().getLoginUserId());
			project.addProperty("ProjectName", name);
			// insert returns the stored object, so the ProjectId added afterwards lands on the
			// stored row.
			api.getStore().insert("Projects", project).addProperty("ProjectId", "p-" + name);
		}
		TitleBarFragmentActivity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class,
				TitleBarFragmentActivity.createIntent(app, "服务", null, HomeServiceFragment.class)).setup().get();
		TextView title = (TextView) activity.findViewById(R.id.tv_title_name);
		// With no villages, the title takes the first project's name.
		await(() -> "科技园".equals(title.getText().toString()));
		PopupWindow popup = ReflectionHelpers.getField(activity.getFragment(), "popupWindow");
		ExpandableListAdapter adapter = ((ExpandableListView) popup.getContentView().findViewById(R.id.pinnded_listview)).getExpandableListAdapter();
		await(() -> adapter.getGroupCount() == 2);
		title.performClick();
		assertTrue(popup.isShowing());
		// Group 0 is the current project and group 1 the user's two projects.
		assertEquals("当前项目", ((NamedItems<?>) adapter.getGroup(0)).getName());
		assertEquals(2, adapter.getChildrenCount(1));
	}

	@Test
	public void theCouponOfTheDayIsShownWhenTheServiceHomeComesUp() throws Exception {
		logIn("13912340014");
		// the day's check of a test before (its preferences outlive it) is not this one's
		AppPreferences.getPreferences(app).edit().remove("last_check_available_coupon_time").commit();
		JsonObject coupon = new JsonObject();
		coupon.addProperty("Name", "物业费立减");
		coupon.addProperty("Amount", 10);
		// A coupon with Status 1, which the test expects the page to offer as available.
		coupon.addProperty("Status", 1);
		api.getStore().insert("Coupons", coupon);
		Robolectric.buildActivity(TitleBarFragmentActivity.class,
				TitleBarFragmentActivity.createIntent(app, "服务", null, HomeServiceFragment.class)).setup();
		// The coupon check runs after the page comes up, so the test waits for a CouponDialog.
		await(() -> ShadowDialog.getLatestDialog() instanceof CouponDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void showsTheServicesOfTheServerAndTheCachedOnesWhenItFails() throws Exception {
		logIn("13912340011");
		RecyclerView list = openServices();

		// two components and the footer; the directory (type 2) starts with its placeholder slot
		assertEquals(3, list.getAdapter().getItemCount());
		View directory = row(list, 0);
		assertEquals("常用服务", ((TextView) directory.findViewById(R.id.service_title)).getText().toString());
		// Cell (0,0) of the directory is the placeholder slot, hidden and so read as "".
		assertEquals("", cell(directory, 0, 0));
		assertEquals("会议室预约", cell(directory, 0, 1));
		assertEquals("报修", cell(directory, 1, 0));
		assertEquals("社区公告", ((TextView) row(list, 1).findViewById(R.id.service_title)).getText().toString());
		assertEquals("本周六上午停水通知", cell(row(list, 1), 0, 0));

		// the server fails: the page keeps what it cached from the last answer and says why
		api.register("V3/Service/GetServiceInfo2", (req, store) -> ApiServer.fail("-1", "服务暂不可用"));
		list = openServices();
		// The failure is shown as a toast, which may come after openServices has already stopped
		// on a non-empty list.
		for (int i = 0; i < 10 && ShadowToast.getLatestToast() == null; i++) {
			settle();
		}
		assertEquals("服务暂不可用", ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
		// The cached answer still fills all 3 items, the footer included.
		assertEquals(3, list.getAdapter().getItemCount());
		assertEquals("常用服务", ((TextView) row(list, 0).findViewById(R.id.service_title)).getText().toString());
	}

	// A user opens the services page and the server sends a component of type 0: it is shown with its title and items.
	@Test
	public void aComponentOfTypeZeroIsShownLikeTheOthers() throws Exception {
		logIn("13912340016");
		JsonObject component = new JsonObject();
		// VillageId "0", like the type 0 component the test expects the page to show with the
		// other components.
		component.addProperty("VillageId", "0");
		component.addProperty("Type", 0);
		component.addProperty("Title", "智慧生活");
		// Four columns per row; the single item fills cell (0,0).
		component.addProperty("Columns", 4);
		JsonObject item = new JsonObject();
		item.addProperty("Name", "智能门锁");
		JsonArray items = new JsonArray();
		items.add(item);
		component.add("List", items);
		api.getStore().insert("ServiceItems", component);
		RecyclerView list = openServices();

		// The inserted component adds one row to the two default components and the footer.
		assertEquals(4, list.getAdapter().getItemCount());
		// The new component is at position 2, after the two defaults.
		View row = row(list, 2);
		assertEquals("智慧生活", ((TextView) row.findViewById(R.id.service_title)).getText().toString());
		assertEquals("智能门锁", cell(row, 0, 0));
	}
}
