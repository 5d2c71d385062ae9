/*
 * Holds a paired user's mac, enable flag, temp, name and index as strings. Only name and index
 * have getters, and enable is the only field that can change after construction.
 */
package com.dorsario.lock.library.domain;

public class TerminusPairedUserEntity {
	private String mac;
	private String enable;
	private String temp;
	private String name;
	private String index;

	public TerminusPairedUserEntity(String mac, String enable, String temp, String name, String index){
		this.mac = mac;
		this.enable = enable;
		this.temp = temp;
		this.name = name;
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public String getIndex() {
		return index;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	@Override
	public String toString() {
		// toString is the only place where mac, enable and temp are exposed.
		return "TerminusPairedUserEntity{" +
				"mac='" + mac + '\'' +
				", enable='" + enable + '\'' +
				", temp='" + temp + '\'' +
				", name='" + name + '\'' +
				", index='" + index + '\'' +
				'}';
	}
}
