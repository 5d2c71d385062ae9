package com.dorsario.lock;

import android.app.Activity;
import android.content.Intent;

import com.dorsario.lock.activity.NewWodeActivity;
import com.dorsario.lock.util.PrefsUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** The property tab's tests: a user with a house in 阳光花园 logs in as the app does at start. */
public abstract class PropertyAppTest extends AppTest {
	protected static final String PHONE = "13912345678";

	@Before
	public void noVillagesYet() {
		NewWodeActivity.setVillages(null);
	}

	/** Registers, binds the first house of 阳光花园 and lets the main screen's auto-login run. */
	protected SmartMainGZF loginWithHouse() throws Exception {
		registerUser(PHONE, "secret1");
		String userId = api.getStore().first("Users", "Ln", PHONE).get("Id").getAsString();
		String villageId = api.getStore().first("Villages", "Name", "阳光花园").get("Id").getAsString();
		for (JsonObject house : api.getStore().find("Buildings", "Village_Id", villageId)) {
			if (house.get("Level").getAsInt() == 3) {
				post("VillageInfo/BindHouse", "userid", userId, "villageid", villageId, "houseid",
						house.get("Id").getAsString(), "remark", "");
				break;
			}
		}
		PrefsUtil.saveAccount(PrefsUtil.getPreferences(app), PHONE, "secret1", true, true);
		SmartMainGZF main = Robolectric.buildActivity(SmartMainGZF.class).setup().get();
		settle();
		return main;
	}

	/** The property tab, built from the intent the tab host holds. */
	protected static NewWuyeActivity propertyTab(SmartMainGZF main) {
		Intent content = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("radio_my")).getContentAsIntent();
		return Robolectric.buildActivity(NewWuyeActivity.class, content).setup().get();
	}

	/** Starts the screen the given one started last, with that intent. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
