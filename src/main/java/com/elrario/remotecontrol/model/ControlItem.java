/*
 * Plain holder for one custom-page key with no checks; status is a bare int that reads 0 until
 * setStatus is called.
 */
package com.elrario.remotecontrol.model;

/**
 * 自定义按键页面的一个按键：名称、码和开关状态（1 开）
 */
public class ControlItem {
	private String code;
	private String name;
	private int status;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
