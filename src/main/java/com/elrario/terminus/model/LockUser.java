/*
 * Serializable, read-only record of one user on a lock: position, user id and enabled state, all
 * fixed by the constructor.
 */
package com.elrario.terminus.model;

import java.io.Serializable;

/**
 * 锁上的一个用户：序号、用户编号（钥匙编号）、是否启用
 */
public class LockUser implements Serializable {
	private static final long serialVersionUID = 1L;

	private int index;
	private String userId;
	private boolean enabled;

	public LockUser(int index, String userId, boolean enabled) {
		this.index = index;
		this.userId = userId;
		this.enabled = enabled;
	}

	public int getIndex() {
		return index;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
