/*
 * Checks KeyBean.isRemoteLimit and ProximityHelper.computeRange using points 0.01° and 0.1° of
 * latitude north of HOME. Each result carries inRange and a distanceScore in metres. A type 9 key
 * follows the scale passed in, while a type 1 key accepts 1.1 km even at scale 500 but refuses 11
 * km. A position of (0, 0) on either side is handled as a special case.
 */
package com.dorsario.lock.key.bean;

import com.baidu.mapapi.model.LatLng;
import com.dorsario.lock.pass.projects.ProximityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Whether the user is near enough to open a key remotely (KeyBean.isRemoteLimit, ProximityHelper). */
@RunWith(RobolectricTestRunner.class)
public class RemoteRangeTest {

	private static final LatLng HOME = new LatLng(30.5728, 104.0668);
	/** About 1.1 km north of HOME. */
	private static final LatLng NEARBY = new LatLng(30.5828, 104.0668);
	/** About 11 km north of HOME. */
	private static final LatLng FAR = new LatLng(30.6728, 104.0668);

	private static KeyBean key(int type, LatLng at) {
		KeyBean key = new KeyBean();
		key.type = type;
		key.latitude = at.latitude;
		key.longitude = at.longitude;
		return key;
	}

	@Test
	public void gatesUseTheGivenScaleAndLocksFiveKilometres() {
		ProximityHelper.RangeResult gate = key(9, HOME).isRemoteLimit(NEARBY, 500);
		assertFalse(gate.inRange);
		// 0.01° of latitude is about 1112 m, compared to within 5 m; that exceeds 500 but not
		// 2000.
		assertEquals(1112, gate.distanceScore, 5);
		assertTrue(key(9, HOME).isRemoteLimit(NEARBY, 2000).inRange);

		assertTrue(key(1, HOME).isRemoteLimit(NEARBY, 500).inRange);
		assertFalse(key(1, HOME).isRemoteLimit(FAR, 500).inRange);
	}

	@Test
	public void unknownPositionsAreRefusedOrAllowedFarAway() {
		// A user position of (0, 0) is refused with score -1.
		ProximityHelper.RangeResult noFix = key(1, HOME).isRemoteLimit(new LatLng(0, 0), 500);
		assertFalse(noFix.inRange);
		assertEquals(-1, noFix.distanceScore, 0);

		// A key placed at (0, 0) is in range from 11 km away and scores 50001.
		ProximityHelper.RangeResult unplaced = key(1, new LatLng(0, 0)).isRemoteLimit(FAR, 500);
		assertTrue(unplaced.inRange);
		assertEquals(50001, unplaced.distanceScore, 0);
	}

	@Test
	public void aPoorerFixThanTheKeysAddsToTheScore() {
		// Accuracies are 50 for the user's fix and 10 for the key's; the expected score is
		// sqrt(1112² + 120²) = sqrt(1250944) ≈ 1118.5, within 5.
		ProximityHelper.RangeResult range = ProximityHelper.computeRange(HOME, 50, NEARBY, 10);
		assertTrue(range.inRange);
		assertEquals(Math.sqrt(1112 * 1112 + 120 * 120), range.distanceScore, 5);
	}
}
