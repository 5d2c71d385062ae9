package com.elrario.terminus.model;

import java.io.Serializable;

/**
 * 一把本地保存的锁：编号、名称、MAC、状态("01"启用/"00"禁用)、类别
 */
public class DeviceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String mac;
	private String state;
	private String type;

	/**
	 * 锁的MAC地址（与 getMac 相同）
	 */
	public String b() {
		return mac;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** 与 getMac 相同 */
	public String getAddress() {
		return mac;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
