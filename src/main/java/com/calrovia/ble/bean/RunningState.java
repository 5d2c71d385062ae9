/*
 * Describes one movement interval by its start and end UTC and an int state. The state defaults to
 * 1, and both times default to 0. Equality and hashing use all three fields, so two intervals
 * match only when start, end and state all agree.
 */
package com.calrovia.ble.bean;

/**
 *  移动状态信息
 *  
 */
public  class RunningState {
	/** API_DOC 开始时间  */
	private long startUTC = 0l;
	/** API_DOC 结束时间 */
	private long endUTC  = 0l;
	/** API_DOC 状态  */
	private int state = 1;
	public long getEndUTC() {
		return endUTC;
	}
	public void setEndUTC(long endUTC) {
		this.endUTC = endUTC;
	}
 
	
	public void setStartUTC(long startUTC) {
		this.startUTC = startUTC;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RunningState other = (RunningState) obj;
		if (endUTC != other.endUTC)
			return false;
		if (startUTC != other.startUTC)
			return false;
		if (state != other.state)
			return false;
		return true;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (endUTC ^ (endUTC >>> 32));
		result = prime * result + (int) (startUTC ^ (startUTC >>> 32));
		result = prime * result + state;
		// With the defaults of start 0, end 0 and state 1, the hash works out to 31*(31*31)+1 =
		// 29792.
		return result;
	}
	public void setState(int state) {
		this.state = state;
	}
	@Override
	public String toString() {
		return "RunningState [startUTC=" + startUTC + ", endUTC=" + endUTC
				+ ", state=" + state + "]";
	}
	
}
