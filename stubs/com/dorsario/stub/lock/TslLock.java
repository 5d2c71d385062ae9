/*
 * Stand-in for a "TSL" Bluetooth door lock as the key screens reach it (com.ble.core.HexEncoder's
 * text protocol: command 2 + MAC 12 + data + checksum 2, ended by "\u000b|}~", sent by
 * BleCommandSender over RFCOMM). It answers with the success marks BleCommandSender /
 * TerminusBLEConnectManager look for and refuses what a lock refuses: "FAILELSE" for a frame that
 * is not its own or is broken, "faild" for a wrong password. A lock is "in range" while it is
 * placed; the phone's Bluetooth stack (Robolectric's shadows in the tests) finds it with discover()
 * and hands an RFCOMM connection to serve(). Locks of the local MAC prefixes are also reached over
 * BLE (TerminusBLEConnectManager): service 18f0, the phone writes the same text on 2af1 and the lock
 * notifies its answer on 2af0 (write()). A parking lock (garage) answers "12" (S its state, C the
 * link closing) and "07" (G raise, L lower). A pier (entrance) lock, category 5, 6 or 9, answers its
 * user list ("77") as one block: hex of AES/ECB (key: the key password, zero-filled to 16 bytes)
 * over a 6-character head, the count (2 digits) and each user's 4-character id, then "SUCCALL".
 * (StandInLock beside it is the lock library's one.)
 */
package com.dorsario.stub.lock;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TslLock {

	/** GATT service and characteristics of the BLE link: the lock notifies on 2af0, the phone writes 2af1 */
	public static final UUID SERVICE = UUID.fromString("000018f0-0000-1000-8000-00805f9b34fb");
	public static final UUID NOTIFY = UUID.fromString("00002af0-0000-1000-8000-00805f9b34fb");
	public static final UUID WRITE = UUID.fromString("00002af1-0000-1000-8000-00805f9b34fb");

	public static final String END = String.valueOf((char) 11) + '|' + '}' + (char) 126;
	private static final String NO_ADDRESS = "000000000000";

	private static final Map<String, TslLock> inRange = new LinkedHashMap<String, TslLock>();

	private final String address;
	private final String name;
	private final int rssi;
	/** 管理密码（门锁上的开门密码），"13"/"14"/"15" 用 */
	private String adminPassword = "123456";
	/** 配对后给钥匙的密码，带钥匙密码的指令用 */
	private String keyPassword = "654321";
	/** 门锁的开门密码，"21" 修改时核对 */
	private String doorPassword = "888888";
	private boolean passwordEnabled = true;
	/** 锁的类别，配对回复里带给钥匙（5、6、9 为门禁） */
	private String category = "0";
	private final List<String> received = new ArrayList<String>();
	private final Map<String, Boolean> users = new LinkedHashMap<String, Boolean>();
	private final List<String> openLogs = new ArrayList<String>();
	private final java.io.ByteArrayOutputStream firmwareBuffer = new java.io.ByteArrayOutputStream();
	/** 最后一次写入成功的固件 */
	private byte[] firmware;
	/** 写入的门禁钥匙信息：钥匙MAC -> "姓名#备注#附加信息" */
	private final Map<String, String> entries = new LinkedHashMap<String, String>();
	/** 车位锁：升起（开启）或降下，电量档 1 高 3 中 5 低 */
	private boolean garageOpen = false;
	private int battery = 1;
	/** BLE 写入的文本，到结束符为止是一条指令 */
	private final StringBuilder gattBuffer = new StringBuilder();

	public TslLock(String address, String name, int rssi) {
		this.address = address.toUpperCase();
		this.name = name;
		this.rssi = rssi;
	}

	// ------------------------------------------------------------ range

	/** Puts the lock in range of the phone. */
	public TslLock place() {
		synchronized (inRange) {
			inRange.put(address, this);
		}
		return this;
	}

	/** Takes the lock out of range. */
	public void remove() {
		synchronized (inRange) {
			inRange.remove(address);
		}
	}

	public static TslLock find(String address) {
		if (address == null) {
			return null;
		}
		synchronized (inRange) {
			return inRange.get(address.toUpperCase());
		}
	}

	public static void clear() {
		synchronized (inRange) {
			inRange.clear();
		}
	}

	/**
	 * What the phone's Bluetooth stack broadcasts for one discovery: started, one ACTION_FOUND
	 * per lock in range, finished.
	 */
	public static void discover(Context context) {
		context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
		List<TslLock> locks;
		synchronized (inRange) {
			locks = new ArrayList<TslLock>(inRange.values());
		}
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		for (TslLock lock : locks) {
			BluetoothDevice device = adapter.getRemoteDevice(lock.address);
			Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
			found.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
			found.putExtra(BluetoothDevice.EXTRA_NAME, lock.name);
			found.putExtra(BluetoothDevice.EXTRA_RSSI, (short) lock.rssi);
			context.sendBroadcast(found);
		}
		context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
	}

	// ------------------------------------------------------------ connection

	/**
	 * Answers one connection: reads commands up to the end mark and writes each answer back,
	 * until the phone closes its side.
	 */
	public void serve(final InputStream fromPhone, final OutputStream toPhone) {
		Thread thread = new Thread("lock " + address) {
			@Override
			public void run() {
				StringBuilder buffer = new StringBuilder();
				byte[] bytes = new byte[256];
				try {
					int len;
					while ((len = fromPhone.read(bytes)) > 0) {
						buffer.append(new String(bytes, 0, len, "ISO-8859-1"));
						int end;
						while ((end = buffer.indexOf(END)) >= 0) {
							// the phone sends UTF-8 text; the buffer holds its bytes one per char
							String command = new String(buffer.substring(0, end).getBytes("ISO-8859-1"), "UTF-8");
							buffer.delete(0, end + END.length());
							toPhone.write(answer(command).getBytes("ISO-8859-1"));
							toPhone.flush();
						}
					}
				} catch (IOException e) {
					// the phone closed the connection
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * One write of the phone on the BLE link (2af1, any split): returns the answer to notify on
	 * 2af0 once a command is whole, else null.
	 */
	public synchronized String write(byte[] value) {
		try {
			gattBuffer.append(new String(value, "ISO-8859-1"));
			int end = gattBuffer.indexOf(END);
			if (end < 0) {
				return null;
			}
			String command = new String(gattBuffer.substring(0, end).getBytes("ISO-8859-1"), "UTF-8");
			gattBuffer.delete(0, end + END.length());
			return answer(command);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// ------------------------------------------------------------ protocol

	private static String checksum(String text) {
		int sum = 0;
		for (int i = 0; i < text.length(); i++) {
			sum += text.charAt(i);
		}
		return String.format("%02X", sum & 0xFF);
	}

	/** The answer to one command frame. */
	public synchronized String answer(String frame) {
		received.add(frame);
		if (frame.length() < 16 || !checksum(frame.substring(0, frame.length() - 2))
				.equalsIgnoreCase(frame.substring(frame.length() - 2))) {
			return "FAILELSE";
		}
		String cmd = frame.substring(0, 2);
		String mac = frame.substring(2, 14);
		String data = frame.substring(14, frame.length() - 2);
		boolean own = mac.equals(address.replace(":", ""));
		if ("16".equals(cmd)) {
			// 门禁钥匙信息：钥匙密码 + 姓名#备注#附加信息，MAC 为钥匙的MAC
			if (!data.startsWith(keyPassword)) {
				return "faild";
			}
			entries.put(mac, data.substring(6));
			return "SUCCUI";
		}
		if (!own && !NO_ADDRESS.equals(mac)) {
			return "FAILELSE";
		}
		if ("13".equals(cmd) || "14".equals(cmd)) {
			// 启用/禁用门锁密码：管理员直连时带MAC，否则要带管理密码
			if (!own && !adminPassword.equals(data)) {
				return "faild";
			}
			passwordEnabled = "13".equals(cmd);
			return passwordEnabled ? "SUCC1" : "SUCC0";
		}
		if ("15".equals(cmd)) {
			String newPassword = own ? data : data.length() == 12 && data.startsWith(adminPassword)
					? data.substring(6) : null;
			if (newPassword == null || !newPassword.matches("\\d{6}")) {
				return "faild";
			}
			adminPassword = newPassword;
			return "MSUCCM";
		}
		if ("08".equals(cmd) && data.length() >= 13) {
			// 添加钥匙：配对密码 + 钥匙密码 + M/U + 名称；回复钥匙数据（芯片号24 电量1 授权次数2
			// 序号头1 类别1 授权号24 序号尾3 钥匙密码6）和 MSUCC/USUCC
			if (!data.startsWith(adminPassword)) {
				return "faild";
			}
			keyPassword = data.substring(6, 12);
			String mac12 = address.replace(":", "");
			String chip = "000000000000" + mac12;
			return chip + "9" + "01" + "0" + category + "5453" + "00000000" + mac12 + "001" + keyPassword
					+ (data.charAt(12) == 'M' ? "MSUCC" : "USUCC");
		}
		if (own && ("03".equals(cmd) || "77".equals(cmd) || "18".equals(cmd) || "19".equals(cmd)
				|| "20".equals(cmd) || "27".equals(cmd))) {
			// 带钥匙密码的指令：钥匙密码不对时拒绝
			if (!data.startsWith(keyPassword)) {
				return "faild";
			}
			String arg = data.substring(6);
			if ("03".equals(cmd)) {
				// 开门记录："::::" 分隔的 时间:状态:用户，以 SUCCO 结束
				StringBuilder logs = new StringBuilder("LOG");
				for (String log : openLogs) {
					logs.append("::::").append(log);
				}
				return logs.append("SUCCO").toString();
			}
			if ("77".equals(cmd) && category.matches("[569]")) {
				// 门禁的全部用户：一块加密的 头6 个数2 用户编号4…，以 SUCCALL 结束
				StringBuilder list = new StringBuilder("ALLUSR").append(String.format("%02d", users.size()));
				for (String user : users.keySet()) {
					list.append(user);
				}
				return encrypt(list.toString()) + "SUCCALL";
			}
			if ("77".equals(cmd)) {
				// 全部用户：":::" 分隔的 序号2 用户编号6 启用1，以 SUCCALL 结束
				StringBuilder list = new StringBuilder("USER");
				int i = 1;
				for (Map.Entry<String, Boolean> user : users.entrySet()) {
					list.append(":::").append(String.format("%02d", i++)).append(user.getKey())
							.append(user.getValue() ? '1' : '0');
				}
				return list.append("SUCCALL").toString();
			}
			if ("27".equals(cmd)) {
				users.clear();
			} else if (!users.containsKey(arg)) {
				return "FAILELSE";
			} else if ("18".equals(cmd)) {
				users.remove(arg);
			} else {
				users.put(arg, "20".equals(cmd));
			}
			return "SUCCSUCC";
		}
		if ("17".equals(cmd) && own) {
			// 钥匙开门：钥匙密码按锁的MAC异或后的十六进制
			String mac12 = address.replace(":", "");
			if (!data.matches("([0-9A-Fa-f]{2})+")) {
				return "faild";
			}
			StringBuilder pwd = new StringBuilder();
			for (int i = 0; i + 1 < data.length(); i += 2) {
				int m = mac12.charAt((i / 2) % mac12.length());
				pwd.append((char) ((Integer.parseInt(data.substring(i, i + 2), 16) ^ m) & 0xFF));
			}
			if (!keyPassword.equals(pwd.toString())) {
				return "faild";
			}
			openLogs.add("OPEN:1:KEY");
			return "PSUCC";
		}
		if ("30".equals(cmd) && own) {
			// 固件升级：钥匙密码 + 4位块序号 + 十六进制数据，最后 "E" + 整个升级包的MD5
			if (!data.startsWith(keyPassword)) {
				return "faild";
			}
			String arg = data.substring(6);
			if (arg.startsWith("E")) {
				byte[] image = firmwareBuffer.toByteArray();
				firmwareBuffer.reset();
				if (!md5(image).equals(arg.substring(1))) {
					return "faild";
				}
				firmware = image;
				return "SUCC";
			}
			String hex = arg.substring(4);
			for (int i = 0; i + 1 < hex.length(); i += 2) {
				firmwareBuffer.write(Integer.parseInt(hex.substring(i, i + 2), 16));
			}
			return "SUCC";
		}
		if (("12".equals(cmd) || "07".equals(cmd)) && own) {
			// 车位锁：钥匙密码 + S 查状态（回复 状态1（1 降下 2 升起）电量1 SUCC）/ C 断开前的告知；
			// "07" 钥匙密码 + G 升起 / L 降下 + 指令，回复 PSUCC
			if (data.length() < 7 || !data.startsWith(keyPassword)) {
				return "faild";
			}
			char arg = data.charAt(6);
			if ("12".equals(cmd)) {
				return "S".equals(data.substring(6)) ? (garageOpen ? "2" : "1") + battery + "SUCC" : "SUCC";
			}
			if (arg != 'G' && arg != 'L') {
				return "FAILELSE";
			}
			garageOpen = arg == 'G';
			return "PSUCC";
		}
		if ("21".equals(cmd) && own) {
			// 修改开门密码：旧密码6位 + 新密码6位，旧密码不对时拒绝
			if (data.length() != 12 || !data.startsWith(doorPassword)) {
				return "faild";
			}
			doorPassword = data.substring(6);
			return "SUCC";
		}
		return "FAILELSE";
	}

	// ------------------------------------------------------------ state

	public synchronized byte[] getFirmware() {
		return firmware;
	}

	private String encrypt(String text) {
		try {
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
					java.util.Arrays.copyOf(keyPassword.getBytes("UTF-8"), 16), "AES"));
			StringBuilder hex = new StringBuilder();
			for (byte b : cipher.doFinal(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02X", b & 0xFF));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 锁上的用户：用户编号（6位）-> 是否启用 */
	public synchronized Map<String, Boolean> getUsers() {
		return users;
	}

	/** 开门记录，每条 "yyyyMMddHHmm:状态:用户" */
	public synchronized List<String> getOpenLogs() {
		return openLogs;
	}

	public synchronized Map<String, String> getEntries() {
		return new LinkedHashMap<String, String>(entries);
	}

	public synchronized boolean isGarageOpen() {
		return garageOpen;
	}

	public synchronized void setBattery(int battery) {
		this.battery = battery;
	}

	public String getDoorPassword() {
		return doorPassword;
	}

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	public String getAdminPassword() {
		return adminPassword;
	}

	public void setAdminPassword(String adminPassword) {
		this.adminPassword = adminPassword;
	}

	public String getKeyPassword() {
		return keyPassword;
	}

	public void setKeyPassword(String keyPassword) {
		this.keyPassword = keyPassword;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public boolean isPasswordEnabled() {
		return passwordEnabled;
	}

	/** The command frames the lock got, oldest first. */
	public synchronized List<String> getReceived() {
		return new ArrayList<String>(received);
	}
}
