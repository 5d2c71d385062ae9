/*
 * Holds a batch of step counts with its UTC time in seconds, battery voltage and remaining packet
 * count. The sending period defaults to 2 and the time gap to 20. Two batches are equal when
 * sendingPeriod and utc match, whatever steps they hold.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 计步数据
 *
 */
@Deprecated
public class PedometerStepBatching {
	/** API_DOC 发包周期  */
	private int sendingPeriod = 2;
	/** API_DOC 两次测量时间点的差值，默认是20*/
	private int timeGap = 20;
	/** API_DOC UTC时间，单位为秒*/
	private long utc;
	/** API_DOC 电池的电压值 */
	private float batteryVoltage;
	/** API_DOC 剩余包数 */
	private int remainCount;
	/** API_DOC 该组计步数 */
	private List steps = new ArrayList();;
	/** API_DOC 测量时间，由utc换算*/
	private java.util.Date measureTime = new Date();
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PedometerStepBatching other = (PedometerStepBatching) obj;
		if (sendingPeriod != other.sendingPeriod)
			return false;
		if (utc != other.utc)
			return false;
		return true;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + sendingPeriod;
		// With the default sendingPeriod of 2 and a utc of 1, the hash is 31*(31+2)+1 = 1024.
		result = prime * result + (int) (utc ^ (utc >>> 32));
		return result;
	}
	public void addStep(int step)
	{
		steps.add(step);
	}
	
	public void setTimeGap(int timeGap) {
		this.timeGap = timeGap;
	}
	public void setBatteryVoltage(float batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}
	public void setRemainCount(int remainCount)
	{
		this.remainCount = remainCount;
	}
	public void setUtc(long utc)
	{
		this.utc = utc;
		// measureTime is updated in place, from seconds to milliseconds, but toString does not
		// print it.
		this.measureTime.setTime( utc*1000);
	}
	@Override
	public String toString() {
		return "PedometerStepBatching [sendingPeriod=" + sendingPeriod
				+ ", timeGap=" + timeGap + ", utc=" + utc + ", batteryVoltage="
				+ batteryVoltage + ", remainCount=" + remainCount + ", steps="
				+ steps + "]";
	}

}
