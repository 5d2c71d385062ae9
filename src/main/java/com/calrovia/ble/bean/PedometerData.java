/*
 * Plain holder for one daily or hourly step record. BleDeviceManager's callback receives these in
 * a list. Walk and run steps are stored separately, and calories is a double while distance is an
 * int. There are only getters and setters, and toString prints every field for logs.
 */
package com.calrovia.ble.bean;

/**
 * 计步数据（每日 / 每小时）：utc 为秒。
 */
public class PedometerData {
	private long utc;
	private int walkSteps;
	private int runSteps;
	private double calories;
	private int distance;

	public long getUtc() {
		return utc;
	}

	public void setUtc(long utc) {
		this.utc = utc;
	}

	public int getWalkSteps() {
		return walkSteps;
	}

	public void setWalkSteps(int walkSteps) {
		this.walkSteps = walkSteps;
	}

	public int getRunSteps() {
		return runSteps;
	}

	public void setRunSteps(int runSteps) {
		this.runSteps = runSteps;
	}

	public double getCalories() {
		return calories;
	}

	public void setCalories(double calories) {
		this.calories = calories;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	@Override
	public String toString() {
		return "PedometerData [utc=" + utc + ", walkSteps=" + walkSteps + ", runSteps=" + runSteps + ", calories=" + calories
				+ ", distance=" + distance + "]";
	}
}
