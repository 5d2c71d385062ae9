/*
 * Calorie fields declared protected with no accessors, for subclasses to fill and read.
 */
package com.calrovia.ble.bean;

import java.util.List;

/** 卡路里数据：utc（秒）起每段一个值 */
public class PedometerCaloriesBase {
	protected String deviceId;
	protected String broadcastId;
	protected long utc;
	protected int deltaUtc;
	protected int remainCount;
	protected int currentUploadingCount;
	protected List<Double> calories;
	protected String measureTime;
}
