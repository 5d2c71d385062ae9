/*
 * Pins the one-time code helpers to known outputs. generateOtp is checked for fixed counters.
 * buildTotpToken is checked by decrypting it and splitting on & into a code, a padded id and a
 * four-digit field. com.d.totp.OtpGenerator.generateCode must give ten digits, repeat for equal
 * inputs, change with its first argument and refuse a non-digit challenge.
 */
package com.dorsario.lock.library.util;

import com.d.totp.ShiftRegister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** One-time codes: the HOTP generator, the lock's time token built on it, and the LFSR door code. */
@RunWith(RobolectricTestRunner.class)
public class OneTimeCodeTest {
	/**
	 * Hex-encoded secret shared by the HOTP checks and by the token's expected code.
	 */
	private static final String RFC_SECRET = "3132333435363738393031323334353637383930";

	@Test
	public void hotpGivesTheRfc4226Values() {
		assertEquals("755224", OtpGenerator.generateOtp(RFC_SECRET, "0", "6"));
		assertEquals("287082", OtpGenerator.generateOtp(RFC_SECRET, "1", "6"));
		assertEquals("520489", OtpGenerator.generateOtp(RFC_SECRET, "9", "6"));
	}

	@Test
	public void timeTokenCarriesTheCodeOfItsTimeStepAndThePaddedId() {
		long now = 1_700_000_000_000L;
		String token = Utils.buildTotpToken("AB12", now, 30_000L);
		String plain = CryptoUtil.decrypt(token, HexUtil.decodeHex("00112233445566778899AABBCCDDEEFF"));
		String[] parts = plain.split("&");
		// Expected code: the step count now / 30000, which is 56666666 here, written as upper-case
		// hex 360AA2A and run through generateOtp for eight digits.
		assertEquals(OtpGenerator.generateOtp(RFC_SECRET, Long.toHexString(now / 30_000L).toUpperCase(), "8"), parts[0]);
		// The id AB12 is padded with zeros to sixteen characters.
		assertEquals("AB12000000000000", parts[1]);
		assertTrue(parts[2].matches("\\d{4}"));
	}

	@Test
	public void doorCodeIsTenDigitsAndFollowsTheChallenge() {
		String code = com.d.totp.OtpGenerator.generateCode(12345L, "123456");
		assertTrue(code.matches("\\d{10}"));
		assertEquals(code, com.d.totp.OtpGenerator.generateCode(12345L, "123456"));
		assertNotEquals(code, com.d.totp.OtpGenerator.generateCode(12346L, "123456"));
		// bytesToLong reads the array low byte first: {2, 1} gives 0x0102.
		assertEquals(0x0102L, ShiftRegister.bytesToLong(new byte[] { 2, 1 }));
		// A challenge containing a non-digit character yields null instead of a code.
		assertNull(com.d.totp.OtpGenerator.generateCode(12345L, "12a456"));
	}
}
