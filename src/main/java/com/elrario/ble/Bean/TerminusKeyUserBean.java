/*
 * Holds one user password entry of a lock as plain mutable fields. An unset bean reads as index 0,
 * a null keyId and state 0.
 */
package com.elrario.ble.Bean;

import java.io.Serializable;

/**
 * 锁上的一个用户密码：序号、密码编号、状态(1启用 0禁用)
 */
public class TerminusKeyUserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int index;
	private String keyId;
	private int state;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
