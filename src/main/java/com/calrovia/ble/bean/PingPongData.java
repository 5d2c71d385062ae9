/*
 * Holds the summary of a ping-pong session: calories, heart rates and sport time, several
 * deprecated step, speed, distance and pitch values, and a list of PingPongState entries. It
 * extends PedometerSportsBase and replaces the inherited RUNNING mode with PING_PONG when
 * constructed.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *  乒乓球数据
 *  
 */
public  class PingPongData  extends PedometerSportsBase{
	/** API_DOC 设备Id */
	private String deviceId;
	/** API_DOC 广播帧id */
	private String broadcastId;
	@Deprecated
	/** API_DOC 总步数 */
	private int totalSteps;
	/** API_DOC 卡路里*/
	private float calories;
	/** API_DOC 最大心率 */
	private int maxHeartRate;
	/** API_DOC 平均心率 */
	private int avgHeartRate;
	/** API_DOC 最大速度 */
	@Deprecated
	private float maxSpeed;
	/** API_DOC 平均速度 */
	@Deprecated
	private float avgSpeed;
	/** API_DOC 总距离 */
	@Deprecated
	private int distance;
	/** API_DOC 运动时间 */
	private int sportTime;
	/** API_DOC 最大倾角*/
	@Deprecated
	private int maxPitch;
	/** API_DOC 平均倾角 */
	@Deprecated
	private int avgPitch;
	/** API_DOC 状态列表 */
	private List stateList = new ArrayList();
	
	/**
	 * super() runs first and leaves the mode at RUNNING, so the assignment after it is what sets
	 * PING_PONG.
	 */
	public PingPongData() {
		super();
		this.sportsMode = PedometerSportsType.PING_PONG;
	}

	public void setAvgSpeed(float avgSpeed) {
		this.avgSpeed = avgSpeed;
	}
	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}
	/**
	 * Creates the list again if it is null, then appends. States keep their insertion order, and
	 * duplicates are kept.
	 */
	public void addState(PingPongState state)
	{
		if(null==this.stateList)
		{
			this.stateList  = new ArrayList();
		}
		this.stateList.add(state);
	}
	public void setCalories(float calories) {
		this.calories = calories;
	}

	@Override
	public String toString() {
		// The inherited sportsMode, dataType and reserved are left out of this text.
		return "PingPongData [deviceId=" + deviceId + ", broadcastId="
				+ broadcastId + ", stateList=" + stateList
				+ ", sportTime=" + sportTime + ", totalSteps=" + totalSteps
				+ ", calories=" + calories + ", maxHeartRate=" + maxHeartRate
				+ ", avgHeartRate=" + avgHeartRate + ", maxSpeed=" + maxSpeed
				+ ", avgSpeed=" + avgSpeed + ", distance=" + distance
				+ ", maxPitch=" + maxPitch + ", avgPitch=" + avgPitch + "]";
	}

	/**
	 * Heart rates, sport time and the other values are stored as given, with no range checks.
	 */
	public void setAvgHeartRate(int avgHeartRate) {
		this.avgHeartRate = avgHeartRate;
	}

	public void setAvgPitch(int avgPitch) {
		this.avgPitch = avgPitch;
	}
	public void setMaxHeartRate(int maxHeartRate) {
		this.maxHeartRate = maxHeartRate;
	}
	public void setMaxPitch(int maxPitch) {
		this.maxPitch = maxPitch;
	}
	public void setSportTime(int sportTime) {
		this.sportTime = sportTime;
	}
	public void setTotalSteps(int totalSteps) {
		this.totalSteps = totalSteps;
	}
	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}
	
}
