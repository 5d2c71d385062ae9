/*
 * Formats a device action as one line with the address, the level, ok or fail, the message and an
 * optional extra in braces. It logs that line through Logger at level 3 on success or 1 on
 * failure. writeLog and logMessage simply delegate to addActionLog.
 */
package com.calrovia.ble.core.log;

import com.calrovia.ble.core.log.type.LogLevel;

/**
 * 设备动作日志：动作（连接、收发数据、推送）按设备打到 Logger。
 */
public final class LogCenter {
	private static LogCenter instance;

	private LogCenter() {
	}

	public static synchronized LogCenter getInstance() {
		if (instance == null) {
			instance = new LogCenter();
		}
		return instance;
	}

	public void addActionLog(String mac, LogLevel level, boolean success, String msg, String extra) {
		String line = "[" + mac + "][" + level + "][" + (success ? "ok" : "fail") + "] " + msg + (extra == null ? "" : " {" + extra + "}");
		Logger.log(this, line, success ? 3 : 1);
	}

	public void writeLog(String mac, LogLevel level, boolean success, String msg, String extra) {
		addActionLog(mac, level, success, msg, extra);
	}

	public void logMessage(String mac, LogLevel level, boolean success, String msg, String extra) {
		addActionLog(mac, level, success, msg, extra);
	}
}
