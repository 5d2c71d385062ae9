package com.calrovia.ble.bean.constant;

public enum BindUserState {
	USER1(1),
	USER2(2);

	private final int value;

	BindUserState(int value) {
		this.value = value;
	}

	public int getCommand() {
		return value;
	}
}
