/*
 * Turns A5 frames and payloads into values for the upper layer. isPacketHeader tells a first frame
 * from a continuation, toPacketProfile maps the command byte to a profile, and parseMeasureData
 * decodes the payload by that profile. Battery data goes through parseVoltage, and
 * calculateBattery estimates a percent. Multi-byte fields are read big-endian and unsigned by
 * readInt.
 */
package com.calrovia.ble.util;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.RunningState;
import com.calrovia.ble.bean.SportsModeInfo;
import com.calrovia.ble.bean.Voltage;
import com.calrovia.ble.bean.HeartRateData;
import com.calrovia.ble.bean.SportsStatusData;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.PacketProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * A5 数据的解析。帧与数据的排法（设备与 SDK 两边一致）：
 * <ul>
 * <li>首帧 SS SS LL 01 + 负载，后续帧 kk + 负载；首帧的第 4 字节为 01，且第 1 字节不是 2..14 之间的后续帧序号。</li>
 * <li>DAILY (51)：51 n，每条 utc(4) 走步(4) 跑步(4) 卡路里(4, 0.1kcal) 距离(4, 米)。PER_HOUR (57) 相同。</li>
 * <li>HEART_RATE (53) / RUNNING_HEART_RATE (55)：cmd utc(4) n，每 5 分钟一个心率（1 字节）。</li>
 * <li>RUNNING_STATUS (54) / SPORTS_STATUS (56)：cmd 心率(1) 跑步时长(4, 秒) 步数(4) n，每段 开始utc(4) 结束utc(4)。</li>
 * <li>电量特征 FCC8：标志(1) 电压(2, 毫伏, 大端) 百分比(1)。</li>
 * </ul>
 */
public final class PacketParser {
	private PacketParser() {
	}

	public static boolean isPacketHeader(byte[] frame) {
		if (frame == null || frame.length < 5) {
			return false;
		}
		int first = frame[0] & 0xFF;
		// Frames under five bytes never count. A first byte of 2..14 marks a continuation even
		// when byte 3 is 01.
		return frame[3] == 0x01 && (first < 2 || first > 14);
	}

	public static PacketProfile toPacketProfile(int command) {
		for (PacketProfile profile : PacketProfile.values()) {
			// The first matching profile in enum order wins. EXCEPTION is skipped even when its
			// value matches, and no match gives UNKNOWN.
			if (profile.getCommndValue() == command && profile != PacketProfile.EXCEPTION) {
				return profile;
			}
		}
		return PacketProfile.UNKNOWN;
	}

	/** hex 为 cmd 起的内容：cmd 状态 请求类型 */
	public static SportsModeInfo parseSportsMode(String hex) {
		byte[] data = ByteUtils.hexToBytes(hex);
		if (data == null || data.length < 3) {
			return null;
		}
		// Bytes 1 and 2 are read unsigned as the status and the request type; byte 0 is the
		// command.
		return new SportsModeInfo(data[1] & 0xFF, data[2] & 0xFF);
	}

	public static DeviceConfigInfoType parseConfigInfoType(String type) {
		if ("92".equalsIgnoreCase(type)) {
			return DeviceConfigInfoType.CALL_REMIND;
		}
		return DeviceConfigInfoType.UNKNOWN;
	}

	public static Voltage parseVoltage(byte[] value) {
		if (value == null || value.length < 3) {
			// A value that is too short gives flag 0 and -1 volts.
			return new Voltage(0, -1f, 0);
		}
		int flag = value[0] & 0xFF;
		// Millivolts, high byte first. {00, 0F, A0, 55} gives 4000 mV, which is 4.0 V, and a
		// percent of 0x55 = 85.
		float volts = (((value[1] & 0xFF) << 8) | (value[2] & 0xFF)) / 1000f;
		Voltage voltage = new Voltage(flag, volts, 0);
		if (value.length > 3) {
			voltage.setBatteryPercent(value[3] & 0xFF);
		}
		return voltage;
	}

	/** 锂电池 3.4V 为 0%，4.2V 为 100% */
	public static int calculateBattery(LsDeviceInfo info, float volts) {
		if (volts <= 0) {
			return -1;
		}
		// Linear between 3.4 V and 4.2 V, clamped to 0..100. 3.8 V gives 50, 4.5 V gives 100, and
		// zero or negative volts give -1.
		int percent = Math.round((volts - 3.4f) / 0.8f * 100);
		return Math.max(0, Math.min(100, percent));
	}

	private static long readInt(byte[] data, int pos) {
		// Masking with 0xFFL keeps all 32 bits unsigned. Callers must check that pos + 4 fits in
		// the array.
		return ((data[pos] & 0xFFL) << 24) | ((data[pos + 1] & 0xFFL) << 16) | ((data[pos + 2] & 0xFFL) << 8) | (data[pos + 3] & 0xFFL);
	}

	/**
	 * 把测量数据（cmd 起）解成上层要的对象：计步为 List&lt;PedometerData&gt;，心率为 HeartRateData，运动状态为 SportsStatusData；其余返回 hex 原文。
	 */
	public static Object parseMeasureData(PacketProfile profile, byte[] data, LsDeviceInfo info) {
		if (data == null || data.length < 2) {
			return null;
		}
		if (profile == PacketProfile.DAILY_MEASUREMENT_DATA || profile == PacketProfile.PER_HOUR_MEASUREMENT_DATA) {
			int count = data[1] & 0xFF;
			List<PedometerData> list = new ArrayList<PedometerData>();
			// Stops at the declared count or when a 20-byte record would overrun. Count 3 with 42
			// bytes gives 2 records.
			for (int i = 0; i < count && 2 + i * 20 + 20 <= data.length; i++) {
				int pos = 2 + i * 20;
				PedometerData item = new PedometerData();
				item.setUtc(readInt(data, pos));
				item.setWalkSteps((int) readInt(data, pos + 4));
				item.setRunSteps((int) readInt(data, pos + 8));
				// Calories arrive in units of 0.1 kcal, so 1234 becomes 123.4.
				item.setCalories(readInt(data, pos + 12) / 10.0);
				item.setDistance((int) readInt(data, pos + 16));
				list.add(item);
			}
			return list;
		}
		if (profile == PacketProfile.HEART_RATE_DATA || profile == PacketProfile.RUNNING_HEART_RATE_DATA) {
			if (data.length < 6) {
				return null;
			}
			HeartRateData heartRate = new HeartRateData();
			heartRate.setUtc(readInt(data, 1));
			int count = data[5] & 0xFF;
			List<Integer> rates = new ArrayList<Integer>();
			// One unsigned byte per rate from offset 6, cut short at the end of the data.
			for (int i = 0; i < count && 6 + i < data.length; i++) {
				rates.add(data[6 + i] & 0xFF);
			}
			heartRate.setHeartRates(rates);
			return heartRate;
		}
		if (profile == PacketProfile.RUNNING_STATUS_DATA || profile == PacketProfile.SPORTS_STATUS_DATA) {
			if (data.length < 11) {
				return null;
			}
			SportsStatusData status = new SportsStatusData();
			status.setHeartRate(data[1] & 0xFF);
			status.setRunTime((int) readInt(data, 2));
			status.setSteps((int) readInt(data, 6));
			int count = data[10] & 0xFF;
			List<RunningState> states = new ArrayList<RunningState>();
			// Each segment is 8 bytes from offset 11, start time then end time. A partial segment
			// is ignored.
			for (int i = 0; i < count && 11 + i * 8 + 8 <= data.length; i++) {
				RunningState state = new RunningState();
				state.setStartUTC(readInt(data, 11 + i * 8));
				state.setEndUTC(readInt(data, 15 + i * 8));
				states.add(state);
			}
			status.setStates(states);
			return status;
		}
		// Profiles without a decoder come back as the uppercase hex of the data.
		return ByteUtils.bytesToHex(data);
	}
}
