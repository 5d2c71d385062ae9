/*
 * Plain holder for one key user entry, with every value kept as a string and no parsing of its
 * own. toString prints all six fields in declaration order.
 */
package com.dorsario.lock.bean;

public class TerminusKeyUserBean {
	
	private String mac;
	private String enable;
	private String temp;
	private String name;
	private String index;
	private String sortLetters;
	public String getEnable() {
		return enable;
	}
	public String getIndex() {
		return index;
	}
	public String getMac() {
		return mac;
	}
	public String getName() {
		return name;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public String getTemp() {
		return temp;
	}
	public void setEnable(String enable) {
		this.enable = enable;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	public void setTemp(String temp) {
		this.temp = temp;
	}
	@Override
	public String toString() {
		return "TerminusKeyUserBean [mac=" + mac + ", enable=" + enable + ", temp=" + temp + ", name=" + name
				+ ", index=" + index + ", sortLetters=" + sortLetters + "]";
	}
	
	
}
