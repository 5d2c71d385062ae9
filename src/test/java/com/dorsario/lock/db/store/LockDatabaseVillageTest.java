/*
 * Checks how LockDatabase files synced layer keys into villages and houses, and how it finds them
 * again. The first test saves one key whose layer list runs village, building, floor, house. It
 * then reads the village tree, looks the key up by its NFC sign, checks both village lookups, and
 * shows that after syncOffices findVillageOfKey returns null. The second test saves the same
 * personal key twice under different signs and expects one key to remain under the newer sign.
 */
package com.dorsario.lock.db.store;

import com.dorsario.lock.AppTest;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.LayerKeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.login.bean.LockAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The other version's key store, opened through its application name: layer keys keep their village and house. */
@RunWith(RobolectricTestRunner.class)
public class LockDatabaseVillageTest extends AppTest {

	/**
	 * Builds a bare layer entry with only id and name set; the tests pass these as an ordered path
	 * from village down to house.
	 */
	private static VillageBean layer(String id, String name) {
		VillageBean bean = new VillageBean();
		bean.id = id;
		bean.name = name;
		return bean;
	}

	@Test
	public void layerKeysAreStoredUnderTheirVillageAndHouse() {
		LayerKeyBean layerKey = new LayerKeyBean();
		layerKey.sign = "sign-1";
		layerKey.layerId = "h1";
		layerKey.lockAuth = new LockAuth();
		layerKey.lockAuth.id = "auth-1";
		layerKey.lockAuth.alias = "1号楼大门";
		layerKey.lockAuth.authType = 1;
		// The path runs village v1, building b1, floor f1, house h1; layerId h1 names the last
		// entry, which the asserts below read as the house.
		layerKey.layers = new ArrayList<>(Arrays.asList(layer("v1", "阳光小区"), layer("b1", "1栋"),
				layer("f1", "3层"), layer("h1", "301")));

		LockDatabase db = LockDatabase.getInstance();
		db.saveLayerKeys(Collections.singletonList(layerKey));

		// The first village is the path's head; its first house takes its building name from the
		// second path entry and its key's name from the auth alias.
		VillageBean village = db.listVillages().get(0);
		VillageBean house = village.houses.get(0);
		assertEquals("阳光小区", village.name);
		assertEquals("1栋", house.buildingName);
		assertEquals("301", house.name);
		assertEquals("1号楼大门", house.keyBeanList.get(0).name);

		KeyBean key = db.findKeyByNfc("sign-1");
		// findVillageOfKey resolves to the top village v1, while findLayerVillage resolves to the
		// entry matching layerId h1.
		assertEquals("v1", db.findVillageOfKey(key).id);
		assertEquals("h1", db.findLayerVillage(key).id);

		// After syncOffices, the key found earlier no longer resolves to any village.
		db.syncOffices();
		assertNull(db.findVillageOfKey(key));
	}

	/**
	 * Only the sign and IsLimitOpen vary between calls, so every call describes the same auth id
	 * auth-1, house h1 and lock code LOCK-7.
	 */
	private static LayerKeyBean personalKey(String sign, int limit) {
		LayerKeyBean layerKey = new LayerKeyBean();
		layerKey.sign = sign;
		layerKey.layerId = "h1";
		layerKey.personal = 1;
		layerKey.lockAuth = new LockAuth();
		layerKey.lockAuth.id = "auth-1";
		layerKey.lockAuth.alias = "家门";
		layerKey.lockAuth.authType = 3;
		layerKey.lockAuth.lockCode = "LOCK-7";
		layerKey.lockAuth.IsLimitOpen = limit;
		layerKey.layers = new ArrayList<>(Arrays.asList(layer("v1", "阳光小区"), layer("h1", "301")));
		return layerKey;
	}

	@Test
	public void aPersonalKeyResyncedUnderANewSignKeepsItsLockAndTakesTheNewValues() {
		LockDatabase db = LockDatabase.getInstance();
		db.saveLayerKeys(Collections.singletonList(personalKey("sign-1", 3)));
		// The second save changes the sign to sign-2 and the limit to 5; the asserts expect the
		// second save to replace the first key rather than add another.
		db.saveLayerKeys(Collections.singletonList(personalKey("sign-2", 5)));

		KeyBean key = db.findKeyByNfc("sign-2");
		// The auth's lockCode reaches the key as remoteChipId, and the limit is the second save's
		// 5.
		assertEquals("LOCK-7", key.remoteChipId);
		assertEquals(5, key.IsLimitOpen);
		assertNull(db.findKeyByNfc("sign-1"));
	}
}
