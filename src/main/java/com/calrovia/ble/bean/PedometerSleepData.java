/*
 * Collects one batch of sleep values from a device, with its UTC time in seconds, remaining count
 * and delta. setUtc keeps measureTime in step with utc. Batches are equal when sendingPeriod and
 * utc match, so the sleep values play no part in equals or hashCode.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 睡眠数据
 * 
 */
public class PedometerSleepData {
	/** API_DOC 设备Id */
	private String deviceId;
	/** API_DOC 广播帧id */
	private String broadcastId;
	/** API_DOC 发包周期  */
	@Deprecated
	private int sendingPeriod;
	/** API_DOC UTC时间，单位为秒*/
	private long utc;
	/** API_DOC 剩余数据个数 */
	private int remainCount;
	/** API_DOC 离上一个包的时间差 */
	private int deltaUtc;
	/** API_DOC 该组睡眠数据 */
	private List sleeps = new ArrayList();;
	/** API_DOC 测量时间，由utc换算*/
	private java.util.Date measureTime = new Date();
	
	/**
	 * Returns "null" for a missing or empty list; otherwise it writes each value followed by ";",
	 * so 3 and 1 give "3;1;". It walks a copy, so values added while the loop runs are not seen.
	 * The cast expects the Integer elements that addSleep produces by boxing.
	 */
	private String joinSleeps(){
		if(sleeps==null||sleeps.size()==0)
			return "null";
		else{
			StringBuffer sb = new StringBuffer();
			List snapshotList=new ArrayList(sleeps);
			for (Iterator itr = snapshotList.iterator(); itr.hasNext();) {
				Object heart = itr.next();
				sb.append((Integer)heart);
				sb.append(";");
			}
			return sb.toString();
		}
	}
	
	/**
	 * Returns the live list rather than a copy, so a caller's changes alter this batch.
	 */
	public List getSleeps() {
		return sleeps;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PedometerSleepData other = (PedometerSleepData) obj;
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
		// Folds the 64-bit utc into an int by XORing its high and low halves. With sendingPeriod 0
		// and utc 1, the hash is 31*31+1 = 962.
		result = prime * result + (int) (utc ^ (utc >>> 32));
		return result;
	}
	public void addSleep(int sleep)
	{
		sleeps.add(sleep);
	}
	
	public void setDeltaUtc(int deltaUtc)
	{
		this.deltaUtc = deltaUtc;
	}
	public void setBroadcastId(String broadcastId)
	{
		synchronized (this) {
			this.broadcastId = broadcastId;
		}
	}
	public void setDeviceId(String deviceId)
	{
		synchronized (this) {
			this.deviceId = deviceId;
		}
	}
	public void setRemainCount(int remainCount)
	{
		this.remainCount = remainCount;
	}
	public void setUtc(long utc)
	{
		this.utc = utc;
		// measureTime is one Date updated in place; a utc of 60 seconds becomes 60000
		// milliseconds.
		this.measureTime.setTime( utc*1000);
	}

	@Override
	public String toString() {
		return "PedometerSleepData [deviceId=" + deviceId + ", broadcastId="
				+ broadcastId + ", sendingPeriod=" + sendingPeriod + ", utc="
				+ utc + ", remainCount=" + remainCount + ", deltaUtc="
				+ deltaUtc + ", sleeps=" + joinSleeps() + ", measureTime=" + measureTime + "]";
	}
	
}
