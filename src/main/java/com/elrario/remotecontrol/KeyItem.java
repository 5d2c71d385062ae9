/*
 * Immutable pair of a number and a key name for one draggable key.
 */
package com.elrario.remotecontrol;

/**
 * 自定义遥控器页面拖动的一个按键：编号和按键名（"1"、"yl_jia"、"ok"……）
 */
public class KeyItem {

	private final int id;
	private final String name;

	public KeyItem(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
