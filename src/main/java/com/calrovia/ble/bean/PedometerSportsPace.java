/*
 * Carries one uploaded batch of pace values for a sport. Alongside the values it keeps the device
 * and broadcast ids, the UTC time, the delta to the previous packet, and the remaining and
 * uploaded counts. Values are appended one at a time through addPace and read back through the
 * live list from getPaces.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 运动配速数据
 *  
 */
public class PedometerSportsPace {
	/** API_DOC  设备Id */
	private String deviceId;
	/** API_DOC 广播帧id */
	private String broadcastId;
	/** API_DOC  UTC时间 */
	private long utc;
	/** API_DOC 离上一个包的时间差 */
	private int deltaUtc;
	/** API_DOC 剩余数据个数 */
	private int remainCount;
	/** API_DOC  当前上传的累计条数  */
	private int currentUploadingCount;
	/** API_DOC 配速列表 */
	private List paces = new ArrayList();
	/** API_DOC dataType */
	protected int dataType ;
	/** API_DOC 运动模式 */
	private PedometerSportsType sportsMode = PedometerSportsType.RUNNING;
	
	/**
	 * Returns the list itself, so a caller's edits change this record and its toString output.
	 */
	public List getPaces() {
		return paces;
	}
	public void setSportsMode(PedometerSportsType sportsMode) {
		this.sportsMode = sportsMode;
	}
	
	public void setCurrentUploadingCount(int currentUploadingCount) {
		this.currentUploadingCount = currentUploadingCount;
	}
	public void setDataType(int dataType)
	{
		this.dataType = dataType;
	}
	
	/**
	 * The int is boxed to an Integer; order and duplicates are kept exactly as added.
	 */
	public void addPace(int pace)
	{
		this.paces.add(pace);
	}
	
	public void setDeltaUtc(int deltaUtc)
	{
		this.deltaUtc = deltaUtc;
	}
	public void setBroadcastId(String broadcastId)
	{
		this.broadcastId = broadcastId;
	}
	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}
	public void setRemainCount(int remainCount)
	{
		this.remainCount = remainCount;
	}
	/**
	 * Unlike the sleep and step batches, this setter derives no measure time from utc.
	 */
	public void setUtc(long utc)
	{
		this.utc = utc;
	}
	@Override
	public String toString() {
		return "PedometerSportsPace [deviceId=" + deviceId + ", broadcastId="
				+ broadcastId + ", utc=" + utc + ", deltaUtc=" + deltaUtc
				+ ", remainCount=" + remainCount + ", currentUploadingCount="
				+ currentUploadingCount + ", paces=" + paces + ", dataType="
				+ dataType + ", sportsMode=" + sportsMode + "]";
	}
	
}
