/*
 * Drives the property tab of the main screen inside Robolectric against the test API server. Each
 * test builds the main screen, takes the tab's intent from the tab host through propertyTab and
 * starts that screen itself. Clicks are checked by popping started intents off the activity
 * shadows or by reading the latest dialog. The notice tests first log in a user with a bound
 * house, so the village list and the Announcements table decide what the list, the detail page and
 * the picker show.
 */
package com.dorsario.lock;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.chat.b.ServicePhoneDialog;
import com.dorsario.lock.activity.NewWodeActivity;
import com.dorsario.lock.repairs.RepairsRecordActivity;
import com.dorsario.payment.PaymentCategoryActivity;
import com.elrario.remotecontrol.SousuoHezi_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The property tab: banner, tiles, hotline, other app; village notices and their detail page. */
@RunWith(RobolectricTestRunner.class)
public class PropertyTabTest extends PropertyAppTest {

	@Test
	public void bannerLoadsAndEachTileOpensItsScreen() throws Exception {
		// The main screen is built only to get the tab host's intent; nobody logs in, and settle
		// runs before the banner pager's adapter is counted.
		NewWuyeActivity tab = propertyTab(Robolectric.buildActivity(SmartMainGZF.class).setup().get());
		settle();
		assertEquals(3, ((android.support.v4.view.ViewPager) tab.findViewById(R.id.banner_view_pager)).getAdapter().getCount());

		tab.findViewById(R.id.app_repairs_item).performClick();
		// getNextStartedActivity removes the intent it returns, so each assertion sees only the
		// screen its own click started.
		assertEquals(RepairsRecordActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		tab.findViewById(R.id.app_notice_item).performClick();
		assertEquals(GonggaoActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		tab.findViewById(R.id.app_payment_item).performClick();
		assertEquals(PaymentCategoryActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		tab.findViewById(R.id.app_box_item).performClick();
		assertEquals(SousuoHezi_Activity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

		// complaint and hotline: the service phone dialog, whose call button fills in the dialer
		for (int tile : new int[] { R.id.app_complaint_item, R.id.app_hotline_item }) {
			tab.findViewById(tile).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog instanceof ServicePhoneDialog && dialog.isShowing());
			dialog.findViewById(R.id.service_phone_call).performClick();
			// The dialer intent is read from the application's shadow, not the tab's, and must
			// carry ACTION_DIAL with a tel: URI built from the service_phone string.
			Intent dial = shadowOf(tab.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:" + tab.getString(R.string.service_phone), dial.getDataString());
		}

		// the remote-control app is not installed: offer the download
		tab.findViewById(R.id.app_neutral_item).performClick();
		// With no other app registered in the package manager, the neutral tile shows an alert
		// whose message is the not-installed prompt.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(tab.getString(R.string.prompt_not_installed),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void anInstalledOtherAppIsOpened() throws Exception {
		ComponentName main = new ComponentName("com.broadlink.neutralapp", "com.broadlink.neutralapp.MainActivity");
		// Registering the activity together with a MAIN/LAUNCHER filter lets the package manager
		// resolve the other package's launcher, so the neutral tile's click starts exactly that
		// component.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		NewWuyeActivity tab = propertyTab(Robolectric.buildActivity(SmartMainGZF.class).setup().get());
		tab.findViewById(R.id.app_neutral_item).performClick();
		assertEquals(main, shadowOf(tab).getNextStartedActivity().getComponent());
	}

	@Test
	public void noticesOfTheLoggedInUsersVillageOpenTheirPage() throws Exception {
		NewWuyeActivity tab = propertyTab(loginWithHouse());
		// the login wrote the user's villages
		assertEquals("阳光花园", NewWodeActivity.villages.get(0).getName());

		tab.findViewById(R.id.app_notice_item).performClick();
		GonggaoActivity notices = next(tab, GonggaoActivity.class);
		settle();
		ListView list = (ListView) notices.findViewById(R.id.listView_gonggao);
		assertEquals(3, list.getAdapter().getCount());
		// populateItems lays out the list's rows; without it getChildAt(0) has no row view to read
		// the title from.
		shadowOf(list).populateItems();
		assertEquals("停水通知", ((TextView) list.getChildAt(0).findViewById(R.id.gonggao_title)).getText().toString());

		shadowOf(list).performItemClick(0);
		GonggaoXxActivity page = next(notices, GonggaoXxActivity.class);
		// The detail page loads its content into a WebView; the test only checks that the last
		// loaded URL contains the tapped notice's title.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.gonggao_wv)).getLastLoadedUrl().contains("停水通知"));

		// the village picker lists the user's villages and reloads the chosen one's notices
		notices.onAction(notices.findViewById(R.id.btn_title_right));
		Dialog picker = ShadowDialog.getLatestDialog();
		ViewGroup items = (ViewGroup) picker.findViewById(R.id.choice_items);
		assertEquals(1, items.getChildCount());
		// Clearing the Announcements table before choosing the village means the list can only
		// drop to zero rows and show the empty view if the choice fetches the notices again.
		api.getStore().table("Announcements").clear();
		items.getChildAt(0).performClick();
		settle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(android.view.View.VISIBLE, notices.findViewById(R.id.ll_empty).getVisibility());
	}

	@Test
	public void withoutABoundVillageTheNoticePageIsEmptyAndHasNoPicker() throws Exception {
		GonggaoActivity notices = Robolectric.buildActivity(GonggaoActivity.class).setup().get();
		settle();
		assertEquals(android.view.View.VISIBLE, notices.findViewById(R.id.ll_empty).getVisibility());
		notices.onAction(notices.findViewById(R.id.btn_title_right));
		// getLatestDialog stays null because nothing in this test opened a dialog, so tapping the
		// title button with no village shows no picker.
		assertEquals(null, ShadowDialog.getLatestDialog());
	}
}
