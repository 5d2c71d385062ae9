/*
 * Builds the text frames sent to the remote-control box and parses its timer replies. Each builder
 * checks its arguments and returns "" on the first bad one, then passes the data to frame, which
 * adds "@", the command character and the checksum. Commands aimed at a box first go through
 * boxFrame to check the MAC. commandChar is shared by frame and isSuccess, so a request code maps
 * to the same character when building and when matching a reply.
 */
package com.dorsario.telecontrol.command;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.TextUtils;

import com.dorsario.telecontrol.model.TimerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 遥控盒子指令的生成。一条指令是一行文本："@" + 指令字符（请求码的ASCII字符，如 80 = 'P'）
 * + 数据 + 校验（前面所有字符的和取低8位，2位十六进制）。盒子的回复为 "@" + 同一指令字符
 * + 状态（"00" 成功，其他为错误）+ 数据。生成失败时返回 ""。
 */
public class CommandBuilder {

	/** 配对 */
	public static final int CMD_PAIR = 80;
	/** 查询状态和子设备列表 */
	public static final int CMD_QUERY = 84;
	/** 连接 */
	public static final int CMD_CONNECT = 60;
	/** 搜索子设备 */
	public static final int CMD_SEARCH = 70;
	/** 子设备：开 / 关 / 停 */
	public static final int CMD_ON = 71;
	public static final int CMD_OFF = 72;
	public static final int CMD_STOP = 73;
	/** 进入红外学习：盒子回复学到的码 */
	public static final int CMD_LEARN = 81;
	/** 发射红外码（帧里的指令字符为 'S'） */
	public static final int CMD_SEND = 10;
	/** 定时的删除 / 添加 / 修改：三者的帧相同（写定时，指令字符 'K'），请求码只用于匹配回复 */
	public static final int CMD_TIMER_DELETE = 74;
	public static final int CMD_TIMER_ADD = 75;
	public static final int CMD_TIMER_UPDATE = 76;

	/** 请求码对应的指令字符 */
	private static char commandChar(int cmd) {
		// Delete (74) and update (76) both become (char) 75, 'K', so isSuccess accepts a 'K' reply
		// for any of the three.
		if (cmd == CMD_TIMER_DELETE || cmd == CMD_TIMER_UPDATE) {
			return (char) CMD_TIMER_ADD;
		}
		// Send maps to 'S' rather than (char) 10, which is a line feed and would otherwise end the
		// line early. Every other code is cast directly, so 84 gives 'T' and 60 gives '<'.
		return cmd == CMD_SEND ? 'S' : (char) cmd;
	}

	private static String frame(int cmd, String data) {
		String body = "@" + commandChar(cmd) + data;
		// The sum covers "@", the command character and the data. For the query frame, '@' (64) +
		// 'T' (84) = 148; the low byte 0x94 makes the frame "@T94", always exactly two uppercase
		// hex digits.
		int sum = 0;
		for (int i = 0; i < body.length(); i++) {
			sum += body.charAt(i);
		}
		return body + String.format("%02X", sum & 0xFF);
	}

	/** 盒子MAC不是蓝牙地址时生成失败 */
	private static String boxFrame(String boxMac, int cmd, String data) {
		// A null or malformed MAC stops here; the MAC only gates the command and never becomes
		// part of the frame.
		if (boxMac == null || !BluetoothAdapter.checkBluetoothAddress(boxMac)) {
			return "";
		}
		return frame(cmd, data);
	}

	/**
	 * 查询指令(84)：盒子回复状态和子设备列表
	 */
	public static String buildQueryCommand(Context context, String boxMac) {
		return boxFrame(boxMac, CMD_QUERY, "");
	}

	/**
	 * 连接指令(60)
	 */
	public static String buildConnectCommand(Context context, String boxMac) {
		return boxFrame(boxMac, CMD_CONNECT, "");
	}

	/**
	 * 搜索子设备(70)：盒子回复新找到的子设备，没有时数据为空
	 */
	public static String buildSearchCommand(Context context, String boxMac) {
		return boxFrame(boxMac, CMD_SEARCH, "");
	}

	/**
	 * 红外学习指令(81)：盒子进入学习，回复学到的十六进制码
	 */
	public static String buildLearnCommand(Context context, String boxMac) {
		return boxFrame(boxMac, CMD_LEARN, "");
	}

	/**
	 * 子设备控制(71开/72关/73停)：子设备编号（24位）+ 通道或参数（2位十六进制）
	 */
	public static String buildControlCommand(Context context, String boxMac, String deviceId, int cmd, int arg) {
		// The device id must be exactly 24 characters and arg must fit in one byte. For example,
		// arg 1 is appended as "01" and arg 255 as "FF".
		if (deviceId == null || deviceId.length() != 24 || arg < 0 || arg > 0xFF) {
			return "";
		}
		return boxFrame(boxMac, cmd, deviceId + String.format("%02X", arg));
	}

	/**
	 * 发射红外码(10)：码为学到的或码库里的十六进制串；requestCode 只用于匹配回复
	 */
	public static String buildSendCommand(Context context, String boxMac, int requestCode, String code) {
		// Only a non-empty hex string passes. It is upper-cased before framing, so "a1" is sent
		// and checksummed as "A1".
		if (code == null || !code.matches("[0-9A-Fa-f]+")) {
			return "";
		}
		return boxFrame(boxMac, CMD_SEND, code.toUpperCase());
	}

	/**
	 * 配对指令：盒子的6位配对码，和可选的6位新配对码（为空时不修改）
	 */
	public static String buildPairCommand(String code, String newCode) {
		// Both codes must be exactly six digits. A null or empty newCode adds nothing, so the data
		// is 6 or 12 digits long.
		if (code == null || !code.matches("\\d{6}")) {
			return "";
		}
		if (!TextUtils.isEmpty(newCode) && !newCode.matches("\\d{6}")) {
			return "";
		}
		return frame(CMD_PAIR, code + (newCode == null ? "" : newCode));
	}

	/** 一条定时的长度：序号(2) + 开关(1) + 状态(2) + 模式(2) + 开始(10) + 结束(10) + 星期标记(8) */
	private static final int TIMER_LENGTH = 35;

	/**
	 * 写定时：子设备类型(2) + 子设备编号(24) + 条数(2) + 各条定时。序号为 0 的定时由盒子新建，
	 * 其他序号的定时按序号修改，关闭（enabled 为 false）的定时从盒子上删除；没有定时时只读出。
	 * 盒子回复这个子设备写入后的全部定时（见 parseTimers）。
	 */
	public static String buildTimerCommand(Context context, String remoteType, String remoteId, List<TimerItem> items) {
		// The count is written as two decimal digits, so at most 99 timers fit. An empty list is
		// allowed and sends count "00".
		if (remoteId == null || remoteId.length() != 24 || items == null || items.size() > 99) {
			return "";
		}
		// A null type becomes "00", and a single character is left-padded, so "5" becomes "05" and
		// the field stays two characters wide.
		String type = remoteType == null ? "00" : remoteType;
		if (!type.matches("[0-9A-Za-z]{1,2}")) {
			return "";
		}
		StringBuilder data = new StringBuilder(type.length() == 1 ? "0" + type : type).append(remoteId)
				.append(String.format("%02d", items.size()));
		// One invalid timer discards the whole command, because the count has already been
		// written.
		for (TimerItem item : items) {
			String timer = timerData(item);
			if (timer.length() == 0) {
				return "";
			}
			data.append(timer);
		}
		return frame(CMD_TIMER_ADD, data.toString());
	}

	private static String timerData(TimerItem item) {
		String status = item.getStatus() == null ? "00" : item.getStatus();
		String mode = item.getMode() == null ? "00" : item.getMode();
		if (item.getIndex() < 0 || item.getIndex() > 99 || status.length() != 2 || mode.length() != 2
				|| item.getStartTime() == null || !item.getStartTime().matches("\\d{10}")
				|| item.getEndTime() == null || !item.getEndTime().matches("\\d{10}")) {
			return "";
		}
		StringBuilder week = new StringBuilder();
		// Always writes eight flags. A null or short list, or a null entry, counts as '0', and
		// entries past the eighth are ignored.
		for (int i = 0; i < 8; i++) {
			List<Boolean> flags = item.getWeekFlags();
			week.append(flags != null && i < flags.size() && Boolean.TRUE.equals(flags.get(i)) ? '1' : '0');
		}
		// For example, index 3, enabled, status "00", mode "01", start "0000000800", end
		// "0000000000" and flags true,true then false give 2+1+2+2+10+10+8 = 35 characters.
		return String.format("%02d", item.getIndex()) + (item.isEnabled() ? "1" : "0") + status + mode
				+ item.getStartTime() + item.getEndTime() + week;
	}

	/**
	 * 盒子回复的定时表（回复里状态之后的数据）：条数(2) + 各条定时，格式同 buildTimerCommand；格式不对时返回null
	 */
	public static List<TimerItem> parseTimers(String data) {
		if (data == null || data.length() < 2 || !data.substring(0, 2).matches("\\d{2}")) {
			return null;
		}
		int count = Integer.parseInt(data.substring(0, 2));
		// The length must fit the count exactly; count 2 needs 2 + 2*35 = 72 characters, otherwise
		// the whole reply is rejected.
		if (data.length() != 2 + count * TIMER_LENGTH) {
			return null;
		}
		List<TimerItem> items = new ArrayList<TimerItem>();
		for (int i = 0; i < count; i++) {
			String t = data.substring(2 + i * TIMER_LENGTH, 2 + (i + 1) * TIMER_LENGTH);
			// Only the index is checked for digits; the other fields are copied as text.
			if (!t.substring(0, 2).matches("\\d{2}")) {
				return null;
			}
			TimerItem item = new TimerItem();
			item.setIndex(Integer.parseInt(t.substring(0, 2)));
			item.setEnabled(t.charAt(2) == '1');
			item.setStatus(t.substring(3, 5));
			item.setMode(t.substring(5, 7));
			item.setStartTime(t.substring(7, 17));
			item.setEndTime(t.substring(17, 27));
			List<Boolean> flags = new ArrayList<Boolean>();
			for (int k = 27; k < 35; k++) {
				flags.add(t.charAt(k) == '1');
			}
			item.setWeekFlags(flags);
			items.add(item);
		}
		return items;
	}

	/**
	 * 回复是否为这条指令的成功回复
	 */
	public static boolean isSuccess(String reply, int cmd) {
		// Looks only at the first four characters: "@", the character for cmd, then status "00".
		// For example, "@T00" succeeds for the query command, while "@T01" or a shorter reply
		// fails.
		return reply != null && reply.length() >= 4 && reply.charAt(0) == '@' && reply.charAt(1) == commandChar(cmd)
				&& reply.startsWith("00", 2);
	}
}
