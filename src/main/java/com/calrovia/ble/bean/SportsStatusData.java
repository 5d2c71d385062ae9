/*
 * Mutable holder for a running or sports status packet: heart rate, run time, steps and a list of
 * RunningState segments. The list is stored as given, not copied. BleDeviceManager's callback
 * receives it as the parsed data object.
 */
package com.calrovia.ble.bean;

import java.util.List;

/** 运动状态（RUNNING_STATUS_DATA / SPORTS_STATUS_DATA）：心率、跑步时长（秒）、步数与各段跑步 */
public class SportsStatusData {
	private int heartRate;
	private int runTime;
	private int steps;
	private List<RunningState> states;

	public int getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(int heartRate) {
		this.heartRate = heartRate;
	}

	public int getRunTime() {
		return runTime;
	}

	public void setRunTime(int runTime) {
		this.runTime = runTime;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public List<RunningState> getStates() {
		return states;
	}

	public void setStates(List<RunningState> states) {
		this.states = states;
	}
}
