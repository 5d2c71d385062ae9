/*
 * Tests that exercise the HCE door-opening exchange end to end. A StandInReader "taps" a card
 * whose transceive hands each APDU straight to CardEmulateService.processCommandApdu. The
 * NfcController singleton is given a key lookup and a result callback that record what it reports
 * into the test's fields. Each test then sends a link-loss deactivation and only after that reads
 * those fields, so the report is checked after the exchange has ended. The three cases are a
 * matching key, a wrong password and a door with no key.
 */
package com.dorsario.lock.nfclibrary;

import android.nfc.cardemulation.HostApduService;

import com.dorsario.lock.AppTest;
import com.dorsario.lock.nfclibrary.callback.KeyLookup;
import com.dorsario.lock.nfclibrary.callback.KeyResultCallback;
import com.dorsario.lock.nfclibrary.controller.NfcController;
import com.dorsario.stub.nfc.StandInReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** NFC door opening: the reader's APDUs through the HCE service and NfcController to its result. */
@RunWith(RobolectricTestRunner.class)
public class CardEmulateServiceTest extends AppTest {
	/**
	 * The only door address the lookup knows; readers built with any other MAC get no key.
	 */
	private static final String MAC = "AA:BB:CC:DD:EE:FF";
	private static final String UUID = "0A1B2C3D4E5F60718293A4B5";

	/**
	 * A fresh service per test, created by Robolectric's setupService.
	 */
	private CardEmulateService service;
	/**
	 * Filled by the result callback, so they stay null until the controller reports.
	 */
	private ConciseNfcKey reported;
	/**
	 * The callback's success flag; every test expects TRUE, even when the door stays shut, and the
	 * open or shut outcome is read from openDoorSuccess instead.
	 */
	private Boolean reportedFlag;
	private String reportedMessage;
	/**
	 * The single key the lookup can hand out; its password and index are what the reader in the
	 * good-key test is built with.
	 */
	private ConciseNfcKey stored;

	@Before
	public void setUp() {
		service = Robolectric.setupService(CardEmulateService.class);
		stored = new ConciseNfcKey();
		stored.id = "k1";
		stored.password = "135790";
		stored.index = "000007";
		stored.uuid = UUID;
		stored.isShow = 1;
		// NfcController is a process-wide singleton, so its callbacks are replaced in every setUp;
		// otherwise a later test would write into an earlier test's fields.
		NfcController.getInstance().setCallbacks(new KeyLookup() {
			@Override
			public ConciseNfcKey findKey(String mac, ConciseNfcKey inKey) {
				// one key per door: asking again for the same door (a skipped key) finds nothing more
				return MAC.equals(mac) && inKey != stored ? stored : null;
			}
		}, new KeyResultCallback() {
			@Override
			public void onResult(ConciseNfcKey key, boolean success) {
				reported = key;
				reportedFlag = success;
				// the controller blanks the key after the callback (the empty key when none was found)
				reportedMessage = key.errorMessage;
			}
		});
	}

	/**
	 * Each tap gets a new card, and each APDU goes to the service with null extras.
	 */
	private StandInReader.Card card() {
		return new StandInReader.Card() {
			@Override
			public byte[] transceive(byte[] apdu) {
				return service.processCommandApdu(apdu, null);
			}
		};
	}

	@Test
	public void goodKeyOpensTheDoorAndTheResultIsReported() throws Exception {
		// Password "135790", index "000007" and the UUID match the stored key exactly, which is
		// the path that opens the door.
		StandInReader reader = new StandInReader(MAC, "135790", "000007", UUID);
		assertTrue(reader.tap(card()));
		// The card's second answer is compared byte for byte with a fixed reply.
		assertArrayEquals(new byte[] { 1, 4, 6, 0xb, 0xb, 0xb, 0xb, 0xb, 0xb }, reader.answers.get(1));
		service.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS);
		assertEquals(Boolean.TRUE, reportedFlag);
		assertTrue(reported.openDoorSuccess);
		assertEquals("开门成功，欢迎回来", reportedMessage);
		assertEquals("k1", reported.id);
	}

	@Test
	public void wrongKeyIsRefusedWithThePasswordMessage() throws Exception {
		// Only the password differs from the stored key ("246810" against "135790"); the index and
		// UUID still match.
		StandInReader reader = new StandInReader(MAC, "246810", "000007", UUID);
		assertFalse(reader.tap(card()));
		// The answer second from the end of the exchange, whose byte 1 this test and the
		// unknown-door test check.
		byte[] echoAnswer = reader.answers.get(reader.answers.size() - 2);
		assertEquals(0x08, echoAnswer[1]);
		service.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS);
		assertEquals(Boolean.TRUE, reportedFlag);
		assertFalse(reported.openDoorSuccess);
		assertEquals("开门失败，钥匙密码错误", reportedMessage);
	}

	@Test
	public void unknownDoorGetsNoKey() throws Exception {
		// This MAC is not the known door, so findKey returns null and the controller reports with
		// the empty key.
		StandInReader reader = new StandInReader("11:22:33:44:55:66", "135790", "000007", UUID);
		assertFalse(reader.tap(card()));
		assertEquals(0x05, reader.answers.get(reader.answers.size() - 2)[1]);
		service.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS);
		assertEquals(Boolean.TRUE, reportedFlag);
		assertEquals("开门失败，没有这把门的钥匙", reportedMessage);
		// With no key found, the controller's open state is left without a result code.
		assertNull(NfcController.getInstance().getOpenState().resultCode);
	}
}
