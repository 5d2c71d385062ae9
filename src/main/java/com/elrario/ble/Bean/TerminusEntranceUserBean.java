/*
 * Holds one door-access user as plain mutable fields. state keeps the raw int code, so callers
 * compare it against 1 and 0 rather than a boolean.
 */
package com.elrario.ble.Bean;

import java.io.Serializable;

/**
 * 门禁上的一个用户：序号、卡号、状态(1启用 0禁用)、名称
 */
public class TerminusEntranceUserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int index;
	private String cardNo;
	private int state;
	private String name;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
