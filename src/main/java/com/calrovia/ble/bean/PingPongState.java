/*
 * Pairs a start time in seconds with a state code, both fixed in the constructor, with a toString
 * for logs.
 */
package com.calrovia.ble.bean;

/** 乒乓球运动中的一段：utc（秒）起的状态 */
public class PingPongState {
	private long utc;
	private int state;

	public PingPongState(long utc, int state) {
		this.utc = utc;
		this.state = state;
	}

	public long getUtc() {
		return utc;
	}

	public int getState() {
		return state;
	}

	@Override
	public String toString() {
		return "PingPongState [utc=" + utc + ", state=" + state + "]";
	}
}
