/*
 * Holds a sedentary-reminder setup as a write-only bean. Values go in through setters with no
 * checks and come out only through toString, which prints all nine fields.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.VibrationMode;

import java.util.List;

/**
 * 久坐信息
 * @apitag SedentaryReminder
 */
public class PedometerSedentaryInfo {
	/** API_DOC: 是否开启久坐提醒功能  */
	private boolean enableSedentaryReminder;
	/** API_DOC: 久坐提醒开始时间  */
	private String reminderStartTime;
	/** API_DOC: 久坐提醒结束时间  */
	private String reminderEndTime;
	/** API_DOC 用户久坐时间目标 */
	private int enableSedentaryTime;
	/** API_DOC 震动持续时长  */
	private int vibrationDuration;
	/** API_DOC 重复日期，即星期 */
	private List repeatDay;

	/** API_DOC 震动模式 */
	private VibrationMode vibrationMode;
	/** API_DOC 震动强度  */
	private int vibrationIntensity1;
	/** API_DOC 震动强度 */
	private int vibrationIntensity2;

	/**
	 * The caller's list is kept by reference, so later changes to it show up here and in toString.
	 * The raw List does not fix its element type.
	 */
	public void setRepeatDay(List repeatDay) {
		this.repeatDay = repeatDay;
	}

	public void setVibrationMode(VibrationMode vibrationMode) {
		this.vibrationMode = vibrationMode;
	}

	public void setEnableSedentaryReminder(boolean enableSedentaryReminder) {
		this.enableSedentaryReminder = enableSedentaryReminder;
	}

	public void setReminderEndTime(String reminderEndTime) {
		this.reminderEndTime = reminderEndTime;
	}

	/**
	 * The time text is stored as given, with no check of its format and no check that it comes
	 * before the end time.
	 */
	public void setReminderStartTime(String reminderStartTime) {
		this.reminderStartTime = reminderStartTime;
	}

	public void setVibrationDuration(int vibrationDuration) {
		this.vibrationDuration = vibrationDuration;
	}

	public void setVibrationIntensity1(int vibrationIntensity1) {
		this.vibrationIntensity1 = vibrationIntensity1;
	}

	public void setVibrationIntensity2(int vibrationIntensity2) {
		this.vibrationIntensity2 = vibrationIntensity2;
	}

	@Override
	public String toString() {
		// enableSedentaryTime has no setter in this class, so it prints as its default 0. The
		// vibration mode prints through its own toString, or as "null" when it was never set.
		return "PedometerSedentaryInfo [enableSedentaryReminder="
				+ enableSedentaryReminder + ", reminderStartTime="
				+ reminderStartTime + ", reminderEndTime=" + reminderEndTime
				+ ", enableSedentaryTime=" + enableSedentaryTime
				+ ", vibrationDuration=" + vibrationDuration + ", repeatDay="
				+ repeatDay + ", vibrationMode=" + vibrationMode
				+ ", vibrationIntensity1=" + vibrationIntensity1
				+ ", vibrationIntensity2=" + vibrationIntensity2 + "]";
	}
}
