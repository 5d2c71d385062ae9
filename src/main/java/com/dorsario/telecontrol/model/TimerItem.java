/*
 * Holds one timer in the fields that CommandBuilder writes to and reads from its 35-character
 * timer text. parseTimers fills every field. timerData reads them and rejects the item when the
 * index, status, mode or times are out of format.
 */
package com.dorsario.telecontrol.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 盒子上一个子设备的一条定时。开始、结束时间为 "yyMMddHHmm"（按日期），每周重复的为 "000000HHmm"，
 * 不用的一端为 "0000000000"；weekFlags[0] 为每周重复的标记，[1..7] 为各天。index 是盒子上的定时序号
 * （盒子读出的定时带序号，新建的为 0）。
 */
public class TimerItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Written as two decimal digits, so only values from 0 to 99 can be encoded.
	 */
	private int index;
	private boolean enabled;
	private String status;
	private String mode;
	private String startTime;
	private String endTime;
	/**
	 * Starts as an empty list rather than null. timerData treats missing entries as false, so an
	 * untouched item sends eight '0' flags.
	 */
	private List<Boolean> weekFlags = new ArrayList<Boolean>();

	public TimerItem() {
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public List<Boolean> getWeekFlags() {
		return weekFlags;
	}

	public void setWeekFlags(List<Boolean> weekFlags) {
		this.weekFlags = weekFlags;
	}
}
