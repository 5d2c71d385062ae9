/*
 * Pairs a box's display name with its Bluetooth MAC address. The empty constructor leaves both
 * fields null until the setters run.
 */
package com.dorsario.telecontrol.model;

import java.io.Serializable;

/**
 * 一个已绑定（或正在绑定）的遥控盒子：名称和蓝牙MAC地址
 */
public class DeviceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String address;

	public DeviceInfo() {
	}

	public DeviceInfo(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 盒子的蓝牙MAC地址
	 */
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
