package com.calrovia.ble.core.log;

import com.calrovia.ble.core.log.type.LogLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备动作日志：按设备记下最近的动作（连接、收发数据、推送），也打到 Logger。
 */
public final class LogCenter {
	private static final int MAX = 200;
	private static LogCenter instance;
	private final List<String> actions = new ArrayList<String>();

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
		synchronized (actions) {
			actions.add(line);
			if (actions.size() > MAX) {
				actions.remove(0);
			}
		}
		Logger.log(this, line, success ? 3 : 1);
	}

	public void writeLog(String mac, LogLevel level, boolean success, String msg, String extra) {
		addActionLog(mac, level, success, msg, extra);
	}

	public void logMessage(String mac, LogLevel level, boolean success, String msg, String extra) {
		addActionLog(mac, level, success, msg, extra);
	}

	public List<String> getActions() {
		synchronized (actions) {
			return new ArrayList<String>(actions);
		}
	}
}
