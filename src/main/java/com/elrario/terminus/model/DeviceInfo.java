/*
 * Serializable description of a saved lock, filled in through setters as BleUtils.getDeviceList
 * does. getMacAddress and getAddress both return mac, and getChipId returns id. userLevel and
 * modelCode have no setter here, so instances built through the setters return null for them.
 */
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
	/**
	 * BleUtils.getDeviceList always writes "01" into this field.
	 */
	private String state;
	/**
	 * getDeviceList fills this with the same key category as keyType.
	 */
	private String type;
	/** 管理员标记："01" 管理员钥匙，"00" 用户钥匙 */
	private String adminFlag;
	/** 钥匙类别（配对时锁回复的类别） */
	private String keyType;
	/** 用户等级："1" 工程、"3" 物业、"5" 公司管理员，其他为普通用户 */
	private String userLevel;
	/** 产品型号代码，未知时为空 */
	private String modelCode;

	/**
	 * 锁的MAC地址（与 getMac 相同）
	 */
	public String getMacAddress() {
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

	/** 芯片编号（与 getId 相同） */
	public String getChipId() {
		return id;
	}

	public String getAdminFlag() {
		return adminFlag;
	}

	public void setAdminFlag(String adminFlag) {
		this.adminFlag = adminFlag;
	}

	public String getKeyType() {
		return keyType;
	}

	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}

	public String getUserLevel() {
		return userLevel;
	}

	public String getModelCode() {
		return modelCode;
	}
}
