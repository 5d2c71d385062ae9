/*
 * Base class that gives subclasses one way to build log text and either write it to Logger at info
 * level or record it in LogCenter's action log.
 */
package com.calrovia.ble.internal.log;

import com.calrovia.ble.core.log.LogCenter;
import com.calrovia.ble.core.log.Logger;
import com.calrovia.ble.core.log.type.LogLevel;

/** 带日志的基类：组日志文字并输出；带设备与级别的日志也记入 LogCenter */
public abstract class BaseCommand {

	protected void printLogMessage(String msg) {
		Logger.log(this, msg, 3);
	}

	protected String getGeneralLogInfo(String msg, int level) {
		return msg;
	}

	protected String getAdvancedLogInfo(String mac, String msg, LogLevel level, Object obj, boolean success) {
		// A null level returns the formatted text without recording anything.
		if (level != null) {
			LogCenter.getInstance().addActionLog(mac, level, success, msg, obj == null ? null : obj.toString());
		}
		// For example, address "X" and message "ok" give "[X] ok".
		return "[" + mac + "] " + msg;
	}

	protected String createLogInfo(String mac, String msg, LogLevel level, Object obj, boolean success) {
		// This and createDetailLogInfo both record and format exactly as getAdvancedLogInfo does.
		return getAdvancedLogInfo(mac, msg, level, obj, success);
	}

	protected String createDetailLogInfo(String mac, String msg, LogLevel level, Object obj, boolean success) {
		return getAdvancedLogInfo(mac, msg, level, obj, success);
	}
}
