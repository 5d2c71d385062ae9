/*
 * Serializable pair of a position and a key id, set once in the constructor and read back through
 * getters.
 */
package com.elrario.terminus.model;

import java.io.Serializable;

/**
 * 门禁（桩）上的一个用户钥匙：序号和钥匙编号（4位）
 */
public class DeviceEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	private int index;
	private String keyId;

	public DeviceEntry(int index, String keyId) {
		this.index = index;
		this.keyId = keyId;
	}

	public int getIndex() {
		return index;
	}

	public String getKeyId() {
		return keyId;
	}
}
