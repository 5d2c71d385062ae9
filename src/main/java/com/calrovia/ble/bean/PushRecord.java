/*
 * Records one push by time and type through setters. Both fields stay zero until set.
 */
package com.calrovia.ble.bean;

/** 一次推送的记录：时间（毫秒）与类型（1 来电） */
public class PushRecord {
	private long time;
	private int type;

	public void setTime(long time) {
		this.time = time;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getTime() {
		return time;
	}

	public int getType() {
		return type;
	}
}
