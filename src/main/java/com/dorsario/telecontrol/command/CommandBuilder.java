package com.dorsario.telecontrol.command;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.TextUtils;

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

	/** 请求码对应的指令字符 */
	private static char commandChar(int cmd) {
		return cmd == CMD_SEND ? 'S' : (char) cmd;
	}

	private static String frame(int cmd, String data) {
		String body = "@" + commandChar(cmd) + data;
		int sum = 0;
		for (int i = 0; i < body.length(); i++) {
			sum += body.charAt(i);
		}
		return body + String.format("%02X", sum & 0xFF);
	}

	/** 盒子MAC不是蓝牙地址时生成失败 */
	private static String boxFrame(String boxMac, int cmd, String data) {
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
		if (deviceId == null || deviceId.length() != 24 || arg < 0 || arg > 0xFF) {
			return "";
		}
		return boxFrame(boxMac, cmd, deviceId + String.format("%02X", arg));
	}

	/**
	 * 发射红外码(10)：码为学到的或码库里的十六进制串；requestCode 只用于匹配回复
	 */
	public static String buildSendCommand(Context context, String boxMac, int requestCode, String code) {
		if (code == null || !code.matches("[0-9A-Fa-f]+")) {
			return "";
		}
		return boxFrame(boxMac, CMD_SEND, code.toUpperCase());
	}

	/**
	 * 配对指令：盒子的6位配对码，和可选的6位新配对码（为空时不修改）
	 */
	public static String buildPairCommand(String code, String newCode) {
		if (code == null || !code.matches("\\d{6}")) {
			return "";
		}
		if (!TextUtils.isEmpty(newCode) && !newCode.matches("\\d{6}")) {
			return "";
		}
		return frame(CMD_PAIR, code + (newCode == null ? "" : newCode));
	}

	/**
	 * 回复是否为这条指令的成功回复
	 */
	public static boolean isSuccess(String reply, int cmd) {
		return reply != null && reply.length() >= 4 && reply.charAt(0) == '@' && reply.charAt(1) == commandChar(cmd)
				&& reply.startsWith("00", 2);
	}
}
