/*
 * Adds a sports mode that defaults to RUNNING, a data type and a reserved value to the heart-rate
 * fields inherited from PedometerHeartRateBase. toString prints all of them together.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

/**
 * 
 *  运动心率数据
 *  
 */
public class PedometerSportsHeartRateData   extends PedometerHeartRateBase{
	/** API_DOC 运动模式 */
	private PedometerSportsType sportsMode = PedometerSportsType.RUNNING;
	/** API_DOC dataType */
	protected int dataType ;
	/** API_DOC Reserved */
	protected int reserved ;
	
	public void setSportsMode(PedometerSportsType sportsMode) {
		this.sportsMode = sportsMode;
	}
	 
	public void setDataType(int dataType)
	{
		this.dataType = dataType;
	}
	
	@Override
	public String toString() {
		// reserved has no setter in this class, so it prints as 0. The inherited fields print as
		// the base class holds them.
		return "PedometerSportsHeartRateData [deviceId=" + deviceId + ", broadcastId="
				+ broadcastId + ", sendingPeriod=" + sendingPeriod + ", utc="
				+ utc + ", remainCount=" + remainCount + ", deltaUtc="
				+ deltaUtc + ", heartRates=" + heartRates + ", measureTime="
				+ measureTime + ", dataType=" + dataType + ", sportsMode="
				+ sportsMode + ", reserved=" + reserved + "]";
	}

}
