/*
 * Heart rate record that inherits all its fields and only adds a toString showing utc and the rate
 * list.
 */
package com.calrovia.ble.bean;

/** 心率数据（HEART_RATE_DATA / RUNNING_HEART_RATE_DATA） */
public class HeartRateData extends PedometerHeartRateBase {

	@Override
	public String toString() {
		return "HeartRateData [utc=" + utc + ", heartRates=" + heartRates + "]";
	}
}
