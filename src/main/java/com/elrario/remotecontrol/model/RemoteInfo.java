package com.elrario.remotecontrol.model;

import java.io.Serializable;

/**
 * 盒子上的一个遥控器或子设备（插座、窗帘、空调……）
 */
public class RemoteInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 本地编号 */
	private int id;
	private String name;
	/** 类型：11空调 12空气净化 14窗帘 5门 15风扇 18加湿器 0其他 */
	private String type;
	private String typeName;
	private String typeLabel;
	private int iconRes;
	private String icon;
	/** "1" 开 / "0" 关 */
	private String status;
	/** 子设备编号（24位），学习的遥控器为空 */
	private String mac;
	private String channel;
	/** 所属盒子的MAC */
	private String boxMac;
	private String address;
	/** 红外码（学习到的或码库里的） */
	private String code;
	/** 按键数据 */
	private String keyData;
	/** 两键遥控器学到的左、右键红外码 */
	private String leftCode;
	private String rightCode;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeLabel() {
		return typeLabel;
	}

	public void setTypeLabel(String typeLabel) {
		this.typeLabel = typeLabel;
	}

	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getBoxMac() {
		return boxMac;
	}

	public void setBoxMac(String boxMac) {
		this.boxMac = boxMac;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/** 子设备编号，同 getMac */
	public String getRemoteId() {
		return mac;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getKeyData() {
		return keyData;
	}

	public void setKeyData(String keyData) {
		this.keyData = keyData;
	}

	public String getLeftCode() {
		return leftCode;
	}

	public void setLeftCode(String leftCode) {
		this.leftCode = leftCode;
	}

	public String getRightCode() {
		return rightCode;
	}

	public void setRightCode(String rightCode) {
		this.rightCode = rightCode;
	}
}
