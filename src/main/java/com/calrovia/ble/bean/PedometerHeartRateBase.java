/*
 * Shared heart-rate fields for subclasses such as HeartRateData. Only utc and heartRates have both
 * getter and setter, and deltaUtc can only be set. The rate list is kept as passed, not copied.
 */
package com.calrovia.ble.bean;

import java.util.List;

/** 心率数据：utc（秒）起每 5 分钟一个心率值 */
public class PedometerHeartRateBase {
	protected String deviceId;
	protected String broadcastId;
	protected int sendingPeriod;
	protected long utc;
	protected int remainCount;
	protected int deltaUtc;
	protected List<Integer> heartRates;
	protected String measureTime;

	public long getUtc() {
		return utc;
	}

	public void setUtc(long utc) {
		this.utc = utc;
	}

	public List<Integer> getHeartRates() {
		return heartRates;
	}

	public void setHeartRates(List<Integer> heartRates) {
		this.heartRates = heartRates;
	}

	public void setDeltaUtc(int deltaUtc) {
		this.deltaUtc = deltaUtc;
	}
}
