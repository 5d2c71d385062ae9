/*
 * Stand-in for a door lock (the BLE / classic Bluetooth lock the lock library talks to). It holds
 * the lock's state (admin password, pairing secret, whether it has been cleared) and answers the
 * library's own protocol byte for byte: text commands "<2-digit code><body>\u000b|}~" with the
 * text replies each reply class reads, or in encrypted mode "CY" frames (len, cmd, AES-CBC
 * protobuf, CRC-16/CCITT-FALSE big-endian) with the 06 token handshake. Tests join it to
 * Robolectric's Bluetooth shadows; it knows nothing about Android.
 */
package com.dorsario.stub.lock;

import com.dorsario.lock.TSLKeySetResponse;
import com.dorsario.lock.TSLLocalKey;
import com.dorsario.lock.TSLLocalResponse;
import com.dorsario.lock.TSLPublic;
import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StandInLock {
	public static final String TEXT_END = "\u000b|}~";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/** The lock firmware's CBC IV (the same constant the app's AesCipher holds). */
	private static final byte[] IV = { 10, 1, 11, 5, 4, 15, 7, 9, 23, 3, 1, 6, 8, 12, 13, 91 };

	public final String mac;
	private final boolean encrypted;
	private final String adminPassword;
	private boolean cleared = false;
	private String pairingSecret = "246810";
	private byte[] token;
	private final ByteArrayOutputStream in = new ByteArrayOutputStream();
	/** Command codes received, in order (the token request is "06"). */
	public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
	/** Bodies of the commands received, in order. */
	public final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());

	public final String chipId = "0A1B2C3D4E5F60718293A4B5";
	public final String authId = "112233445566778899AABBCC";
	public final int battery = 8;
	public final int authCount = 3;
	public final int category = 1;

	/** encrypted: the lock offers characteristic 2af8 (binary mode) instead of text on 2af1. */
	public StandInLock(String mac, String adminPassword, boolean encrypted) {
		this.mac = mac;
		this.adminPassword = adminPassword;
		this.encrypted = encrypted;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	/** The lock has been reset by its owner: every command but pairing answers "cleared". */
	public void clear() {
		cleared = true;
	}

	public String getPairingSecret() {
		return pairingSecret;
	}

	/** Takes one written chunk; returns the whole reply once a command is complete, else null. */
	public synchronized byte[] receive(byte[] chunk) {
		in.write(chunk, 0, chunk.length);
		byte[] data = in.toByteArray();
		if (encrypted) {
			if (data.length < 4 || data[0] != 'C' || data[1] != 'Y') {
				return null;
			}
			int len = data[2] & 0xFF;
			if (data.length < 4 + len + 2) {
				return null;
			}
			in.reset();
			return onFrame(data, len);
		}
		String text = new String(data, UTF8);
		if (!text.endsWith(TEXT_END)) {
			return null;
		}
		in.reset();
		text = text.substring(0, text.length() - TEXT_END.length());
		String cmd = text.substring(0, 2);
		String body = text.substring(2);
		commands.add(cmd);
		bodies.add(body);
		return textReply(cmd, body).getBytes(UTF8);
	}

	// ---- text mode ----

	private String textReply(String cmd, String body) {
		if (cleared && !"08".equals(cmd) && !"09".equals(cmd)) {
			return "faila";
		}
		if ("05".equals(cmd)) {
			return body.isEmpty() ? "SUCC" : openFields() + "PSUCC";
		} else if ("11".equals(cmd)) {
			return openFields() + "PSUCC01";
		} else if ("08".equals(cmd) || "09".equals(cmd)) {
			String[] f = body.split(",", -1);
			if (!adminPassword.equals(f[0])) {
				return "fails";
			}
			cleared = false;
			return openFields() + pairingSecret + ("08".equals(cmd) ? "M" : "U") + "SUCC" + "12" + "001";
		} else if ("89".equals(cmd)) {
			if (!adminPassword.equals(body)) {
				return "fails";
			}
			cleared = true;
			return "SUCC";
		} else if ("01".equals(cmd)) {
			String[] f = body.split(",", -1);
			if (!pairingSecret.equals(f[0])) {
				return "fails";
			}
			pairingSecret = f[1];
			return "SUCC";
		} else if ("18".equals(cmd) || "19".equals(cmd) || "20".equals(cmd) || "21".equals(cmd)) {
			return "SUCCSUCC";
		} else if ("29".equals(cmd)) {
			return "NFCPAIRSUCC";
		} else if ("03".equals(cmd)) {
			// open log: version piece, then "yyyyMMddHHmm:state" records
			return "[##VTCQ12]::::201812180930:1::::201812181745:0::::SUCCO";
		} else if ("17".equals(cmd)) {
			// paired users: header, then chip24 + x + category + manager2 + name (42 bytes)
			return "USERS" + ":::" + chipId + "0" + category + "01" + "admin#####0000" + ":::"
					+ "000000000000000000000000" + "000" + "000000000000000" + ":::SUCC";
		} else if ("25".equals(cmd)) {
			return "LOCKTIM" + "FFFF0000FFFF0000FFFF0000FFFF0000" + "01" + "SUCC";
		} else if ("26".equals(cmd)) {
			return "0101" + "00SUCC";
		} else if ("30".equals(cmd)) {
			// NFC cards: type 2-4, card 8-24, enabled 25, index 26-28, name 28-38 (42 characters)
			return "NFC" + ":::" + "0002" + "0000" + "A1B2C3D4E5F60718" + "0" + "1" + "01" + "card######" + "0000" + ":::SUCC";
		}
		return "SUCC";
	}

	/** 56 characters: chip24, battery1, auth count 2 hex, index head 1, category 1, auth id 24, index tail 3. */
	private String openFields() {
		return chipId + battery + String.format("%02X", authCount) + "0" + category + authId + "007";
	}

	// ---- encrypted mode ----

	private byte[] onFrame(byte[] data, int len) {
		int crc = crc16(data, 4 + len);
		int check = ((data[4 + len] & 0xFF) << 8) | (data[5 + len] & 0xFF);
		if (crc != check) {
			return frame(6, common(100004).toByteArray());
		}
		int cmd = data[3] & 0xFF;
		byte[] payload = new byte[len];
		System.arraycopy(data, 4, payload, 0, len);
		if (cmd == 6) {
			commands.add("06");
			token = new byte[8];
			new SecureRandom().nextBytes(token);
			// the token answer goes out in clear
			return frame(6, TSLLocalKey.TSLGenerateTokenRequest.newBuilder().setReqToken(ByteString.copyFrom(token)).build().toByteArray());
		}
		TSLPublic.TSLCommandRequest request;
		try {
			request = TSLPublic.TSLCommandRequest.parseFrom(aes(Cipher.DECRYPT_MODE, payload, key("NULL")));
		} catch (Exception e) {
			return frame(cmd, common(3002).toByteArray());
		}
		String code = request.getCommand();
		commands.add(code);
		bodies.add(request.getBody());
		if (token == null || !ByteString.copyFrom(token).equals(request.getReqToken())) {
			return frame(cmd, aes(Cipher.ENCRYPT_MODE, common(4010).toByteArray(), key("NULL")));
		}
		token = null;
		String password = "NULL";
		MessageLite reply;
		if (cleared && !"08".equals(code) && !"09".equals(code)) {
			reply = common(4002);
		} else if ("05".equals(code) && request.getBody().length() > 0) {
			// a secret open: the six digits after the 16-character device code key the answer
			password = request.getBody().substring(16, 22);
			reply = TSLLocalResponse.TSLOpenKeyResponse.newBuilder().setResponseCode(1001)
					.setKeyBatV(battery).setKeyAuthorise(authCount).setKeyCate(category).build();
		} else if ("08".equals(code) || "09".equals(code)) {
			if (!adminPassword.equals(request.getBody().split(",", -1)[0])) {
				reply = common(4001);
			} else {
				cleared = false;
				reply = TSLLocalResponse.TSLPairingResponse.newBuilder().setResponseCode(1001)
						.setChipId(ByteString.copyFrom(hex(chipId))).setIndex(7).setKeyCate(category)
						.setKeyBatV(battery).setIsAdmin("08".equals(code)).setVersion(12).setSdkVersion(2).build();
			}
		} else if ("89".equals(code)) {
			if (adminPassword.equals(request.getBody())) {
				cleared = true;
				reply = common(1001);
			} else {
				reply = common(4001);
			}
		} else if ("17".equals(code)) {
			reply = TSLKeySetResponse.TSLPariedListResponse.newBuilder().setResponseCode(1001).setVersion("12").build();
		} else if ("30".equals(code)) {
			reply = TSLKeySetResponse.TSLNFCPairListResponse.newBuilder().setResponseCode(1001)
					.addNfcPaireds(TSLKeySetResponse.TSLNFCPairedModel.newBuilder().setIndex(1).setName("card").setCardNo("A1B2C3D4")).build();
		} else {
			reply = common(1001);
		}
		return frame(cmd, aes(Cipher.ENCRYPT_MODE, reply.toByteArray(), key(password)));
	}

	private static TSLPublic.TSLCommonResponse common(int code) {
		return TSLPublic.TSLCommonResponse.newBuilder().setResponseCode(code).build();
	}

	private byte[] key(String password) {
		byte[] bytes = (mac.replace(":", "") + password).toUpperCase().getBytes(UTF8);
		byte[] key = new byte[16];
		System.arraycopy(bytes, bytes.length - 16, key, 0, 16);
		return key;
	}

	private static byte[] aes(int mode, byte[] data, byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] frame(int cmd, byte[] payload) {
		byte[] f = new byte[4 + payload.length + 2];
		f[0] = 'C';
		f[1] = 'Y';
		f[2] = (byte) payload.length;
		f[3] = (byte) cmd;
		System.arraycopy(payload, 0, f, 4, payload.length);
		int crc = crc16(f, f.length - 2);
		f[f.length - 2] = (byte) (crc >> 8);
		f[f.length - 1] = (byte) crc;
		return f;
	}

	/** CRC-16/CCITT-FALSE. */
	static int crc16(byte[] data, int length) {
		int crc = 0xFFFF;
		for (int i = 0; i < length; i++) {
			crc ^= (data[i] & 0xFF) << 8;
			for (int j = 0; j < 8; j++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
			crc &= 0xFFFF;
		}
		return crc;
	}

	private static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}
}
