package com.dorsario.lock;

import android.content.Intent;

import com.dorsario.lock.activity.NewWodeActivity;
import com.dorsario.lock.util.PrefsUtil;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tests of the "me" tab's jobs: a user logged in the way the app does it at start, and the tab's entries. */
public abstract class LoggedInTest extends AppTest {

	/** Registers the user on the stand-in (unless already there) and lets the main screen's auto-login sign them in. */
	protected void logIn(String phone) throws Exception {
		if (api.getStore().first("Users", "Ln", phone) == null) {
			registerUser(phone, "secret1");
		}
		PrefsUtil.saveAccount(PrefsUtil.getPreferences(app), phone, "secret1", true, true);
		Robolectric.buildActivity(SmartMainGZF.class).setup();
		settle();
		assertTrue(AppApplication.getInstance().isLoggedIn());
	}

	/** Binds the phone's user (registered here if new) to the first free house of a seeded village on the stand-in, as another client would; returns its id. */
	protected String bindHouse(String phone, String villageName) throws Exception {
		if (api.getStore().first("Users", "Ln", phone) == null) {
			registerUser(phone, "secret1");
		}
		String villageId = api.getStore().first("Villages", "Name", villageName).get("Id").getAsString();
		for (com.google.gson.JsonObject house : api.getStore().find("Buildings", "Village_Id", villageId)) {
			if (house.get("Level").getAsInt() == 3 && api.getStore().first("UserHouses", "HouseId", house.get("Id").getAsString()) == null) {
				post("VillageInfo/BindHouse", "userid", api.getStore().first("Users", "Ln", phone).get("Id").getAsString(),
						"villageid", villageId, "houseid", house.get("Id").getAsString(), "remark", "");
				return house.get("Id").getAsString();
			}
		}
		return null;
	}

	/** Binds a house as bindHouse does and makes the key the stand-in gave for it one of the given type (a door station's,
	 *  an entrance's …) with the given cipher (null keeps its own), as the property's system would issue it; returns the key's row. */
	protected com.google.gson.JsonObject bindKey(String phone, String villageName, int type, String cipher) throws Exception {
		com.google.gson.JsonObject key = api.getStore().first("RemoteKeys", "HouseId", bindHouse(phone, villageName));
		key.addProperty("Type", type);
		if (cipher != null) {
			key.addProperty("Cipher", cipher);
		}
		return key;
	}

	/** A key's cipher for a device's MAC (12 hex digits), made with the lock library's key as the property's system makes it. */
	protected static String cipher(String mac) {
		return cipher(mac, "000000000000000000000000", "000000", "000000");
	}

	/** … holding the lock's pairing uuid (24 hex), password (6) and index (6). */
	protected static String cipher(String mac, String uuid, String password, String index) {
		String plain = mac + uuid + password + index + "01" + "00000000000000";
		StringBuilder cipher = new StringBuilder();
		for (int i = 0; i < 64; i += 16) {
			cipher.append(com.dorsario.lock.library.util.Unit8.encrypt(plain.substring(i, i + 16), "0F1E2D3C4B5A6978"));
		}
		return cipher.toString();
	}

	/** Logs in and lets the app's key sync (KeySyncer, on the login) store the user's villages and keys. */
	protected void logInAndSync(String phone) throws Exception {
		logIn(phone);
		await(() -> !com.dorsario.lock.db.store.LockDatabase.getInstance().listVillages().isEmpty());
	}

	/** Opens the "me" tab (after the main screen, as the app does) and clicks one of its entries. */
	protected Intent clickOnMe(int id) {
		// The main screen sets the mode and the preferences the tab reads (statics that outlive a test).
		Robolectric.buildActivity(SmartMainGZF.class).setup();
		NewWodeActivity me = Robolectric.buildActivity(NewWodeActivity.class).setup().get();
		me.findViewById(id).performClick();
		return shadowOf(me).getNextStartedActivity();
	}
}
