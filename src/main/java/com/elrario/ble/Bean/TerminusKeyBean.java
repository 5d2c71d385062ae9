/*
 * Stores the data of one paired lock key as plain mutable fields with matching getters and
 * setters. TerminusReceiveBean carries it when a reply includes a key.
 */
package com.elrario.ble.Bean;

import java.io.Serializable;

/**
 * 本地保存的一把钥匙（配对成功后由锁返回的数据）
 */
public class TerminusKeyBean implements Serializable {

	/**
	 * Kept at 1; changing it makes earlier serialized keys fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String address;
	private String name;
	private String password;
	private String chipId;
	private String authId;
	private int battery;
	private int authCount;
	private String category;
	private int index;
	/**
	 * Defaults to false, so a key has no admin rights unless it is set.
	 */
	private boolean admin;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getChipId() {
		return chipId;
	}

	public void setChipId(String chipId) {
		this.chipId = chipId;
	}

	public String getAuthId() {
		return authId;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}

	public int getBattery() {
		return battery;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}

	public int getAuthCount() {
		return authCount;
	}

	public void setAuthCount(int authCount) {
		this.authCount = authCount;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

}
