/*
 * Holds a named group of keys with an integer id. The name-only constructor leaves id at 0, and
 * keys stays null until setKeys is called.
 */
package com.dorsario.lock.bean;

import java.util.List;

public class KeyGroupBean {
	private int id;
	private String name;
	private List<MyKeyBean> keys;
	
	public KeyGroupBean(int id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public KeyGroupBean(String name) {
		this.name = name;
	}
	
	public int getId() {
		return id;
	}
	public List<MyKeyBean> getKeys() {
		return keys;
	}
	public String getName() {
		return name;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setKeys(List<MyKeyBean> keys) {
		this.keys = keys;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
