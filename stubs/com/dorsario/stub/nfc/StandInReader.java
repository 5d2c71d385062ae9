/*
 * Stand-in for the NFC reader of a door lock that opens with the phone's host card emulation.
 * It speaks the app's APDU protocol: SELECT of the app's AID, then "00 00 00 00 10 01 06 <MAC>",
 * polls with "10 02 00" until the answer's byte 1 is 03 (key cipher), checks the cipher against
 * the key data the door holds (DES of index[4:6] + password + last 8 hex of the uuid, keyed by
 * password + password + password[0:4]; keys of another type: the clock seed, see the
 * five-argument constructor), then reports "10 04" (opened) or, on a wrong cipher,
 * echoes it with "10 06" and ends with "10 05" (failed). The card side is any function from
 * command APDU to answer (the service's processCommandApdu in the tests).
 */
package com.dorsario.stub.nfc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StandInReader {

	public interface Card {
		byte[] transceive(byte[] apdu);
	}

	public static final byte[] AID = { (byte) 0xF0, 0x44, 0x4F, 0x52, 0x4C, 0x4B, 0x01 };

	private final String mac;
	private final String password;
	private final String index;
	private final String uuid;
	/** Key type the door issues: 0 for the index/uuid DES seed, any other for the clock seed. */
	private final int keyType;
	/** Every answer the card gave, in order. */
	public final List<byte[]> answers = new ArrayList<byte[]>();

	/** The door's own record of the key it accepts. */
	public StandInReader(String mac, String password, String index, String uuid) {
		this(mac, password, index, uuid, 0);
	}

	/**
	 * A door whose keys are of another type than 0: the card answers the current time in seconds
	 * (8 bytes, big-endian) encrypted with the password's bytes (DES for 8, else 3DES of the first
	 * 16, zero-filled); the door accepts it within a minute of its own clock.
	 */
	public StandInReader(String mac, String password, String index, String uuid, int keyType) {
		this.mac = mac;
		this.password = password;
		this.index = index;
		this.uuid = uuid;
		this.keyType = keyType;
	}

	/** Runs one tap; returns true when the door opened. */
	public boolean tap(Card card) throws InterruptedException {
		byte[] select = new byte[5 + AID.length];
		select[1] = (byte) 0xA4;
		select[2] = 0x04;
		select[4] = (byte) AID.length;
		System.arraycopy(AID, 0, select, 5, AID.length);
		if (!Arrays.equals(new byte[] { (byte) 0x90, 0x00 }, send(card, select))) {
			return false;
		}
		byte[] macFrame = new byte[] { 0, 0, 0, 0, 0x10, 0x01, 0x06, 0, 0, 0, 0, 0, 0 };
		String[] parts = mac.split(":");
		for (int i = 0; i < 6; i++) macFrame[7 + i] = (byte) Integer.parseInt(parts[i], 16);
		send(card, macFrame);
		byte[] answer = null;
		for (int i = 0; i < 50; i++) {
			answer = send(card, new byte[] { 0, 0, 0, 0, 0x10, 0x02, 0x00 });
			if (answer[1] != 0x04) break;
			Thread.sleep(20);
		}
		if (answer == null || answer[1] != 0x03) {
			send(card, new byte[] { 0, 0, 0, 0, 0x10, 0x05, 0x00 });
			return false;
		}
		byte[] cipher = Arrays.copyOfRange(answer, 3, 3 + answer[2]);
		if (keyType == 0 ? Arrays.equals(cipher, expected()) : clockMatches(cipher)) {
			send(card, new byte[] { 0, 0, 0, 0, 0x10, 0x04, 0x00 });
			return true;
		}
		byte[] echo = new byte[7 + cipher.length];
		echo[4] = 0x10;
		echo[5] = 0x06;
		echo[6] = (byte) cipher.length;
		System.arraycopy(cipher, 0, echo, 7, cipher.length);
		send(card, echo);
		send(card, new byte[] { 0, 0, 0, 0, 0x10, 0x05, 0x00 });
		return false;
	}

	private byte[] send(Card card, byte[] apdu) {
		byte[] answer = card.transceive(apdu);
		answers.add(answer);
		return answer;
	}

	private byte[] expected() {
		String stamp = uuid.replace("-", "").toUpperCase();
		String seed = (index.substring(4, 6) + password + stamp.substring(stamp.length() - 8)).toUpperCase();
		try {
			Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
			des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex(password + password + password.substring(0, 4)), "DES"));
			return des.doFinal(hex(seed));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private boolean clockMatches(byte[] cipher) {
		if (cipher.length != 8) return false;
		try {
			byte[] key = hex(password);
			Cipher des;
			if (key.length == 8) {
				des = Cipher.getInstance("DES/ECB/NoPadding");
				des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
			} else {
				byte[] k = new byte[24];
				System.arraycopy(key, 0, k, 0, Math.min(16, key.length));
				System.arraycopy(k, 0, k, 16, 8);
				des = Cipher.getInstance("DESede/ECB/NoPadding");
				des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
			}
			byte[] plain = des.doFinal(cipher);
			long seconds = 0;
			for (byte b : plain) seconds = (seconds << 8) | (b & 0xFF);
			return Math.abs(System.currentTimeMillis() / 1000L - seconds) <= 60;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}
}
