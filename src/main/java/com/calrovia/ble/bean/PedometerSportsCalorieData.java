/*
 * Adds a sports mode, a data type and a reserved value to the calorie fields inherited from
 * PedometerCaloriesBase. These three fields are declared in this class itself, and toString prints
 * them after the inherited ones.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

/**
* 
* 运动卡路里数据
* @apitag SportsData
*/
public class PedometerSportsCalorieData   extends PedometerCaloriesBase{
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
		// reserved has no setter in this class, so it prints as its default 0.
		return "PedometerSportsCalorieData [deviceId=" + deviceId + ", broadcastId="
				+ broadcastId + ", utc=" + utc + ", deltaUtc=" + deltaUtc
				+ ", remainCount=" + remainCount + ", currentUploadingCount="
				+ currentUploadingCount + ", calories=" + calories + ", measureTime=" + measureTime
				+ ", dataType=" + dataType + ", sportsMode=" + sportsMode
				+ ", reserved=" + reserved + "]";
	}

}
