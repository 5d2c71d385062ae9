/*
 * Builds KeyPublicList from an office block whose one building holds three public keys, then taps
 * the rows in turn against a placed TslLock. An expired key fails on the phone, a key made for the
 * wrong password fails at the lock, and a valid key opens the lock and leaves a record on
 * ApiServer. The key helper makes each cipher from a key stored only briefly on the phone.
 * resetItem is called between taps.
 */
package com.dorsario.lock;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ble.core.HexEncoder;
import com.dorsario.lock.bean.OfficeBlockBean;
import com.dorsario.lock.bean.OfficeBlockBuildingBean;
import com.dorsario.lock.bean.RemoteKeyBean;
import com.dorsario.stub.lock.TslLock;
import com.elrario.ble.Bean.TerminusKeyBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The public keys of an office block: a tap opens the lock over Bluetooth and the open is recorded. */
@RunWith(RobolectricTestRunner.class)
public class KeyPublicTest extends LockTest {
	static final String MAC = "00:1B:35:00:00:09";

	/** A public key of the block, its cipher made for a lock whose key password is pwd. */
	private RemoteKeyBean key(String id, String pwd, long start, long end) {
		// A key with the given password is stored only long enough to build the cipher for MAC. It
		// is then deleted, so the phone keeps no key for this lock.
		TerminusKeyBean issuer = new TerminusKeyBean();
		issuer.setAddress(MAC);
		issuer.setPassword(pwd);
		HexEncoder.insertKey(app, issuer);
		RemoteKeyBean key = new RemoteKeyBean();
		key.setId(id);
		key.setCipher(HexEncoder.buildRemoteKeyCipher(app, MAC));
		HexEncoder.deleteKey(app, MAC);
		key.setStartTime(String.valueOf(start));
		key.setEndTime(String.valueOf(end));
		return key;
	}

	private static View row(KeyPublicList screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.key_public_list);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void aTapOpensTheDoorAndAwrongOrExpiredKeyFails() throws Exception {
		TslLock lock = new TslLock(MAC, "TSL-1009", -60).place();
		// Seconds, like the start and end stored on each key. k3 ended a minute ago; k1 and k2 use
		// 0 for both, and the k1 open shows that this is not treated as expired.
		long now = System.currentTimeMillis() / 1000;
		OfficeBlockBuildingBean building = new OfficeBlockBuildingBean();
		building.setName("A座");
		building.setKeys(new ArrayList<RemoteKeyBean>(Arrays.asList(key("k1", "654321", 0, 0),
				key("k2", "111111", 0, 0), key("k3", "654321", 0, now - 60))));
		OfficeBlockBean office = new OfficeBlockBean();
		office.setName("科技园");
		office.setBuildings(new ArrayList<OfficeBlockBuildingBean>(Arrays.asList(building)));
		KeyPublicList screen = Robolectric.buildActivity(KeyPublicList.class,
				new Intent(app, KeyPublicList.class).putExtra("office", office)).setup().get();
		assertEquals("科技园", ((TextView) screen.findViewById(R.id.title)).getText().toString());

		// The expired row fails before any lock exchange, so no settleLock runs.
		row(screen, 2).performClick();
		assertEquals(app.getString(R.string.key_expired), ShadowToast.getTextOfLatestToast());
		screen.resetItem();

		// k2's cipher was built for password 111111, which the lock refuses, so no open is logged.
		row(screen, 1).performClick();
		settleLock();
		assertEquals(app.getString(R.string.open_door_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(lock.getOpenLogs().isEmpty());
		screen.resetItem();

		View first = row(screen, 0);
		first.performClick();
		// The help view shows straight after the tap, before the lock answers.
		assertEquals(View.VISIBLE, first.findViewById(R.id.lock_help).getVisibility());
		settleLock();
		// settle then lets the open record reach the server, which stores Result 2003 and the
		// lock's MAC for k1.
		settle();
		assertEquals(app.getString(R.string.open_door_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, lock.getOpenLogs().size());
		JsonObject record = api.getStore().first("OpenRecords", "KeyId", "k1");
		assertEquals("2003", record.get("Result").getAsString());
		assertEquals(MAC, record.get("MacAddress").getAsString());
	}
}
