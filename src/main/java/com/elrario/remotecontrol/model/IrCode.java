/*
 * Serializable holder for one brand row of the TV code library, all fields null until set. The
 * code field is one comma-joined string, so callers must split it to try each IRbh number, which
 * IrCode2 keeps in its irbh field.
 */
package com.elrario.remotecontrol.model;

import java.io.Serializable;

/**
 * 码库里的一个电视品牌（表 IRTVCode 的一行）
 */
public class IrCode implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	/** 品牌（英文） */
	private String brand;
	/** 品牌（中文） */
	private String cn;
	/** 这个品牌可试的红外码编号 IRbh，逗号分隔 */
	private String code;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
