/*
 * Stand-in for the BLE pedometer bracelet the bracelet screen syncs with (the com.calrovia.ble SDK's A5
 * protocol). It offers the A5 service (FCC0: write FCC1, data indication FCC2, login indication FCC3,
 * battery FCC8) and the push service (FCD0/FCD1), as com.calrovia.ble.core.PacketUuids names them.
 * A5 frames: first frame "SS SS LL 01" + up to 16 payload bytes, further frames "kk" + 19 bytes; LL counts
 * payload + CRC-32 (reflected EDB88320, init 0, no final xor, big-endian), the payload starts with the
 * protocol code AA 01 and the command byte. Data layouts as com.calrovia.ble.util.PacketParser reads them.
 * After the phone turns the indications on it logs in, asks for the user info (50), then sends the day's
 * steps (51), heart rates (53) and sports status (56), each after the phone confirmed the one before;
 * pushes (serial 80 00) are kept and answered "cmd 01". The phone's Bluetooth stack (Robolectric's
 * BluetoothGatt shadow in the tests) hands each GATT call to connect()/discoverServices()/write...().
 */
package com.dorsario.stub.bracelet;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInBracelet {

	public static UUID uuid(String shortUuid) {
		return UUID.fromString("0000" + shortUuid.toLowerCase() + "-0000-1000-8000-00805f9b34fb");
	}

	static final UUID A5_SERVICE = uuid("FCC0");
	static final UUID WRITE = uuid("FCC1");
	static final UUID DATA = uuid("FCC2");
	static final UUID LOGIN = uuid("FCC3");
	static final UUID BATTERY = uuid("FCC8");
	static final UUID PUSH_SERVICE = uuid("FCD0");
	static final UUID PUSH = uuid("FCD1");
	static final UUID CLIENT_CONFIG = uuid("2902");

	private static final Map<String, StandInBracelet> inRange = new LinkedHashMap<String, StandInBracelet>();

	private final String address;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BluetoothGattService> services = new ArrayList<BluetoothGattService>();
	private BluetoothGatt gatt;
	private BluetoothGattCallback callback;
	private boolean dataOn;
	private boolean loginOn;
	private boolean loggedIn;
	private int nextSerial = 0x1001;
	private int waitingSerial = -1;
	private final LinkedList<byte[]> outbox = new LinkedList<byte[]>();
	private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
	private int incomingLength;

	/** 手机写给手环的：用户信息（50 的应答），各推送（命令 -> 数据） */
	private byte[] userInfo;
	private final Map<Integer, byte[]> pushes = new LinkedHashMap<Integer, byte[]>();
	private final List<String> calls = new ArrayList<String>();
	private final ByteArrayOutputStream callFrames = new ByteArrayOutputStream();

	// 手环里的数据
	private long utc = System.currentTimeMillis() / 1000;
	private int walkSteps = 6800;
	private int runSteps = 1200;
	private int caloriesTenth = 3215;
	private int distance = 5400;
	private int[] heartRates = { 72, 75, 81 };
	private int runTime = 1500;
	private int sportSteps = 2100;
	private int sportHeartRate = 128;
	private int millivolts = 3960;
	private int batteryPercent = 70;

	public StandInBracelet(String address) {
		this.address = address.toUpperCase();
		BluetoothGattService a5 = new BluetoothGattService(A5_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		a5.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		a5.addCharacteristic(indicated(DATA, BluetoothGattCharacteristic.PROPERTY_INDICATE));
		a5.addCharacteristic(indicated(LOGIN, BluetoothGattCharacteristic.PROPERTY_INDICATE));
		a5.addCharacteristic(new BluetoothGattCharacteristic(BATTERY, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
		services.add(a5);
		BluetoothGattService push = new BluetoothGattService(PUSH_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		push.addCharacteristic(indicated(PUSH, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY));
		services.add(push);
	}

	private static BluetoothGattCharacteristic indicated(UUID uuid, int properties) {
		BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
		characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
		return characteristic;
	}

	// ------------------------------------------------------------ range

	public StandInBracelet place() {
		synchronized (inRange) {
			inRange.put(address, this);
		}
		return this;
	}

	public static StandInBracelet find(String address) {
		synchronized (inRange) {
			return address == null ? null : inRange.get(address.toUpperCase());
		}
	}

	public static void clear() {
		synchronized (inRange) {
			inRange.clear();
		}
	}

	// ------------------------------------------------------------ what the test sets and reads

	public StandInBracelet daily(int walk, int run, int caloriesTenth, int distance) {
		this.walkSteps = walk;
		this.runSteps = run;
		this.caloriesTenth = caloriesTenth;
		this.distance = distance;
		return this;
	}

	public StandInBracelet heartRates(int... rates) {
		this.heartRates = rates;
		return this;
	}

	public StandInBracelet sports(int heartRate, int runTimeSeconds, int steps) {
		this.sportHeartRate = heartRate;
		this.runTime = runTimeSeconds;
		this.sportSteps = steps;
		return this;
	}

	public StandInBracelet battery(int millivolts, int percent) {
		this.millivolts = millivolts;
		this.batteryPercent = percent;
		return this;
	}

	public long getUtc() {
		return utc;
	}

	public byte[] getUserInfo() {
		return userInfo;
	}

	/** 收到的推送：命令字 -> 数据（不含命令字） */
	public Map<Integer, byte[]> getPushes() {
		return pushes;
	}

	/** 推送通道收到的来电提醒：来电为号码（文字），其他状态为 "idle" */
	public List<String> getCalls() {
		return calls;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	// ------------------------------------------------------------ GATT (called through the phone's stack)

	public void connect(final BluetoothGatt gatt, final BluetoothGattCallback callback) {
		this.gatt = gatt;
		this.callback = callback;
		dataOn = loginOn = loggedIn = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
			}
		});
	}

	public void disconnect() {
		final BluetoothGatt g = gatt;
		final BluetoothGattCallback cb = callback;
		gatt = null;
		callback = null;
		dataOn = loginOn = loggedIn = false;
		if (g != null && cb != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					cb.onConnectionStateChange(g, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
				}
			});
		}
	}

	public boolean discoverServices() {
		final BluetoothGatt g = gatt;
		final BluetoothGattCallback cb = callback;
		handler.post(new Runnable() {
			@Override
			public void run() {
				cb.onServicesDiscovered(g, BluetoothGatt.GATT_SUCCESS);
			}
		});
		return true;
	}

	public List<BluetoothGattService> getServices() {
		return services;
	}

	public BluetoothGattService getService(UUID uuid) {
		for (BluetoothGattService service : services) {
			if (service.getUuid().equals(uuid)) {
				return service;
			}
		}
		return null;
	}

	public boolean writeDescriptor(final BluetoothGattDescriptor descriptor) {
		final BluetoothGatt g = gatt;
		final BluetoothGattCallback cb = callback;
		UUID characteristic = descriptor.getCharacteristic().getUuid();
		// Any write to the client configuration descriptor of DATA or LOGIN turns that indication
		// on here, whatever value the descriptor holds, so writing the disable value 00 00 still
		// counts as enabling; on a standard GATT server that value turns indications off.
		if (DATA.equals(characteristic)) {
			dataOn = true;
		} else if (LOGIN.equals(characteristic)) {
			loginOn = true;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				cb.onDescriptorWrite(g, descriptor, BluetoothGatt.GATT_SUCCESS);
				if (dataOn && loginOn && !loggedIn && waitingSerial < 0) {
					// 登录：AA01 01 + 设备号
					waitingSerial = nextSerial++;
					indicate(LOGIN, frames(waitingSerial, new byte[] { 0x01, 0x12, 0x34, 0x56, 0x78 }));
				}
			}
		});
		return true;
	}

	public boolean readCharacteristic(final BluetoothGattCharacteristic characteristic) {
		if (!BATTERY.equals(characteristic.getUuid())) {
			return false;
		}
		final BluetoothGatt g = gatt;
		final BluetoothGattCallback cb = callback;
		handler.post(new Runnable() {
			@Override
			public void run() {
				characteristic.setValue(new byte[] { 0x03, (byte) (millivolts >> 8), (byte) millivolts, (byte) batteryPercent });
				cb.onCharacteristicRead(g, characteristic, BluetoothGatt.GATT_SUCCESS);
			}
		});
		return true;
	}

	/**
	 * Always returns true and reports GATT_SUCCESS for any characteristic it is given. Android's
	 * BluetoothGatt instead returns false without writing when the characteristic has neither the
	 * write nor the write-without-response property.
	 */
	public boolean writeCharacteristic(final BluetoothGattCharacteristic characteristic) {
		final BluetoothGatt g = gatt;
		final BluetoothGattCallback cb = callback;
		final byte[] value = characteristic.getValue().clone();
		handler.post(new Runnable() {
			@Override
			public void run() {
				cb.onCharacteristicWrite(g, characteristic, BluetoothGatt.GATT_SUCCESS);
				if (WRITE.equals(characteristic.getUuid())) {
					receiveFrame(value);
				} else if (PUSH.equals(characteristic.getUuid())) {
					receiveCallFrame(value);
				}
			}
		});
		return true;
	}

	// ------------------------------------------------------------ A5 protocol

	private static boolean isFirstFrame(byte[] frame) {
		int first = frame[0] & 0xFF;
		return frame.length >= 5 && frame[3] == 0x01 && (first < 2 || first > 14);
	}

	private void receiveFrame(byte[] frame) {
		if (isFirstFrame(frame)) {
			incoming.reset();
			incomingLength = frame[2] & 0xFF;
			incoming.write(frame, 0, 2);
			incoming.write(frame, 4, frame.length - 4);
		} else {
			incoming.write(frame, 1, frame.length - 1);
		}
		byte[] bytes = incoming.toByteArray();
		if (bytes.length - 2 < incomingLength) {
			return;
		}
		int serial = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
		byte[] payload = new byte[incomingLength - 4];
		System.arraycopy(bytes, 2, payload, 0, payload.length);
		long crc = ((bytes[2 + payload.length] & 0xFFL) << 24) | ((bytes[3 + payload.length] & 0xFFL) << 16)
				| ((bytes[4 + payload.length] & 0xFFL) << 8) | (bytes[5 + payload.length] & 0xFFL);
		if (crc != crc32(payload)) {
			return;
		}
		int offset = payload.length >= 3 && (payload[0] & 0xFF) == 0xAA && payload[1] == 0x01 ? 2 : 0;
		byte[] body = new byte[payload.length - offset];
		System.arraycopy(payload, offset, body, 0, body.length);
		answer(serial, body);
	}

	/**
	 * 推送通道（来电）：各帧首字节为帧号（1 起）；拼好后为 [4+n][01][00][文字 n 字节][校验 2 字节]，
	 * 非来电状态为固定的 01 04 01 02 00 03
	 */
	private void receiveCallFrame(byte[] frame) {
		if (frame.length == 6 && frame[0] == 1 && frame[1] == 4 && frame[2] == 1 && frame[3] == 2 && frame[5] == 3) {
			callFrames.reset();
			calls.add("idle");
			return;
		}
		if (frame[0] == 1) {
			callFrames.reset();
		}
		callFrames.write(frame, 1, frame.length - 1);
		byte[] bytes = callFrames.toByteArray();
		int total = bytes[0] & 0xFF;
		if (bytes.length < total) {
			return;
		}
		int n = total - 4;
		int sum = 1;
		for (int i = 0; i < n; i++) {
			sum += bytes[3 + i] & 0xFF;
		}
		int sent = ((bytes[3 + n] & 0xFF) << 8) | (bytes[4 + n] & 0xFF);
		calls.add(sum == sent ? new String(bytes, 3, n) : "checksum error");
		callFrames.reset();
	}

	private void answer(int serial, byte[] body) {
		int cmd = body[0] & 0xFF;
		if (serial == 0x8000) {
			byte[] data = new byte[body.length - 1];
			System.arraycopy(body, 1, data, 0, data.length);
			pushes.put(cmd, data);
			indicate(DATA, frames(0x8000, new byte[] { (byte) cmd, 0x01 }));
			return;
		}
		if (serial != waitingSerial) {
			return;
		}
		waitingSerial = -1;
		if (!loggedIn) {
			if (cmd == 0x01) {
				loggedIn = true;
				queueData();
				sendNext();
			}
			return;
		}
		if (cmd == 0x50) {
			userInfo = body;
		}
		sendNext();
	}

	private void queueData() {
		outbox.clear();
		outbox.add(new byte[] { 0x50 });
		ByteArrayOutputStream daily = new ByteArrayOutputStream();
		daily.write(0x51);
		daily.write(1);
		writeInt(daily, (int) utc);
		writeInt(daily, walkSteps);
		writeInt(daily, runSteps);
		writeInt(daily, caloriesTenth);
		writeInt(daily, distance);
		outbox.add(daily.toByteArray());
		ByteArrayOutputStream rates = new ByteArrayOutputStream();
		rates.write(0x53);
		writeInt(rates, (int) (utc - 5 * 60 * (heartRates.length - 1)));
		rates.write(heartRates.length);
		for (int rate : heartRates) {
			rates.write(rate);
		}
		outbox.add(rates.toByteArray());
		ByteArrayOutputStream sports = new ByteArrayOutputStream();
		sports.write(0x56);
		sports.write(sportHeartRate);
		writeInt(sports, runTime);
		writeInt(sports, sportSteps);
		sports.write(1);
		writeInt(sports, (int) (utc - runTime));
		writeInt(sports, (int) utc);
		outbox.add(sports.toByteArray());
	}

	private void sendNext() {
		if (outbox.isEmpty()) {
			return;
		}
		waitingSerial = nextSerial++;
		indicate(DATA, frames(waitingSerial, outbox.poll()));
	}

	private static void writeInt(ByteArrayOutputStream out, int value) {
		out.write(value >> 24);
		out.write(value >> 16);
		out.write(value >> 8);
		out.write(value);
	}

	private void indicate(final UUID uuid, final List<byte[]> frames) {
		final BluetoothGatt g = gatt;
		final BluetoothGattCallback cb = callback;
		if (g == null) {
			return;
		}
		final BluetoothGattCharacteristic characteristic = getService(A5_SERVICE).getCharacteristic(uuid);
		for (final byte[] frame : frames) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					characteristic.setValue(frame);
					cb.onCharacteristicChanged(g, characteristic);
				}
			});
		}
	}

	/** AA01 + body 编成各帧 */
	static List<byte[]> frames(int serial, byte[] body) {
		byte[] payload = new byte[body.length + 2];
		payload[0] = (byte) 0xAA;
		payload[1] = 0x01;
		System.arraycopy(body, 0, payload, 2, body.length);
		long crc = crc32(payload);
		byte[] all = new byte[payload.length + 4];
		System.arraycopy(payload, 0, all, 0, payload.length);
		all[payload.length] = (byte) (crc >> 24);
		all[payload.length + 1] = (byte) (crc >> 16);
		all[payload.length + 2] = (byte) (crc >> 8);
		all[payload.length + 3] = (byte) crc;
		List<byte[]> frames = new ArrayList<byte[]>();
		int first = Math.min(16, all.length);
		byte[] head = new byte[4 + first];
		head[0] = (byte) (serial >> 8);
		head[1] = (byte) serial;
		head[2] = (byte) all.length;
		head[3] = 0x01;
		System.arraycopy(all, 0, head, 4, first);
		frames.add(head);
		int index = 2;
		for (int pos = first; pos < all.length; pos += 19, index++) {
			int len = Math.min(19, all.length - pos);
			byte[] frame = new byte[1 + len];
			frame[0] = (byte) index;
			System.arraycopy(all, pos, frame, 1, len);
			frames.add(frame);
		}
		return frames;
	}

	static long crc32(byte[] data) {
		long crc = 0;
		for (byte b : data) {
			crc ^= (b & 0xFF);
			for (int i = 0; i < 8; i++) {
				crc = (crc & 1) == 1 ? (crc >>> 1) ^ 0xEDB88320L : crc >>> 1;
			}
		}
		return crc & 0xFFFFFFFFL;
	}
}
