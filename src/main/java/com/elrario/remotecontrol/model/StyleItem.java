/*
 * Serializable holder for a style's name, numeric type and icon resource id, all filled in through
 * setters after the default constructor.
 */
package com.elrario.remotecontrol.model;

import java.io.Serializable;

/**
 * 学习遥控器的一种样式（名称、类型、图标）
 */
public class StyleItem implements Serializable {

	/**
	 * Java serialization checks this fixed version id when it reads an instance back.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private int type;
	private int iconRes;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}
}
