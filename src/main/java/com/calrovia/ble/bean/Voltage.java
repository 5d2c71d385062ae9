/*
 * Holds one voltage reading: a flag, a value and a channel fixed at construction, and a readTime
 * stamped in milliseconds from the system clock. Raw bytes and a battery percentage can be set
 * afterwards.
 */
package com.calrovia.ble.bean;

import java.util.Arrays;

/** 电压数据 */
public class Voltage {
 	/** API_DOC  读取时间 */
	private long readTime;
 	/** API_DOC 计量参数值  */
	private float value;
	/** API_DOC 参数标识  */
	private int flag;
	/** API_DOC  源数据 */
	private byte sourceData[];
	/** API_DOC 通道类型 */
	private int  channel;
	/** 电量百分比，标志位 2 时设备给出 */
	private int batteryPercent;
	/** 电压	     */
	public Voltage(int flag ,float value,int channel )
	{
		 this.flag = flag;
		 this.value = value;
		 this.readTime = System.currentTimeMillis();
		 this.channel = channel;
	}
	
	
 
	public int getChannel() {
		return channel;
	}



	public byte[] getSourceData() {
		return sourceData;
	}

	/**
	 * The array is kept by reference and not copied, so later edits by the caller show up here.
	 */
	public void setSourceData(byte[] sourceData) {
		this.sourceData = sourceData;
	}

	public int getBatteryPercent() {
		return batteryPercent;
	}

	public void setBatteryPercent(int batteryPercent) {
		this.batteryPercent = batteryPercent;
	}

	public int getFlag() {
		return flag;
	}

	public float getValue() {
		return value;
	}
	
	public boolean isValid()
	{
		return false;
	}
 
	@Override
	public String toString() {
		// channel and batteryPercent are not included. sourceData prints element by element
		// through Arrays.toString, or as "null" if it was never set.
		return "Voltage [sourceData=" + Arrays.toString(sourceData) + ", flag="
				+ flag + ", value=" + value + ", readTime=" + readTime + "]";
	}
	
}
