package com.dorsario.telecontrol.command;

import android.text.TextUtils;

/**
 * 遥控盒子指令的生成。一条指令是一行文本："@" + 指令字符（请求码的ASCII字符，如 80 = 'P'）
 * + 数据 + 校验（前面所有字符的和取低8位，2位十六进制）。盒子的回复为 "@" + 同一指令字符
 * + 状态（"00" 成功，其他为错误）+ 数据。生成失败时返回 ""。
 */
public class CommandBuilder {

	/** 配对 */
	public static final int CMD_PAIR = 80;

	private static String frame(int cmd, String data) {
		String body = "@" + (char) cmd + data;
		int sum = 0;
		for (int i = 0; i < body.length(); i++) {
			sum += body.charAt(i);
		}
		return body + String.format("%02X", sum & 0xFF);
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
		return reply != null && reply.length() >= 4 && reply.charAt(0) == '@' && reply.charAt(1) == (char) cmd
				&& reply.startsWith("00", 2);
	}
}
