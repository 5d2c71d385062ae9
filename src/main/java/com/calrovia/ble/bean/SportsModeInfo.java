package com.calrovia.ble.bean;

/**
 * Holds a sports-mode status and a request type as two ints fixed at construction. toString prints
 * both.
 */
public class SportsModeInfo {
	private int status;
	private int requestType;

	public SportsModeInfo(int status, int requestType) {
		this.status = status;
		this.requestType = requestType;
	}

	public int getStatus() {
		return status;
	}

	public int getRequestType() {
		return requestType;
	}

	@Override
	public String toString() {
		return "SportsModeInfo [status=" + status + ", requestType=" + requestType + "]";
	}
}
