/*
 * Holds one device entry of a scene as plain fields: which scene, which device, its type, code and
 * key data, a status and a checked flag. Both ints start at 0, so a fresh entry is not checked;
 * ItemEntry links to its scene only through the sceneId string.
 */
package com.elrario.remotecontrol.model;

/**
 * 情景中的一项：哪个子设备、是否选中（开/关）
 */
public class ItemEntry {
	private String id;
	private String sceneId;
	private String name;
	private String type;
	private String code;
	private String keyData;
	/**
	 * Independent of checked; neither setter touches the other field.
	 */
	private int status;
	/** 1 = 情景里打开这个设备 */
	private int checked;
	/** 子设备编号，读作 getDeviceId */
	private String remoteId;
	private String mac;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSceneId() {
		return sceneId;
	}

	public void setSceneId(String sceneId) {
		this.sceneId = sceneId;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getChecked() {
		return checked;
	}

	/**
	 * No range check is made; the field comment defines only the value 1.
	 */
	public void setChecked(int checked) {
		this.checked = checked;
	}

	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}

	public String getDeviceId() {
		return remoteId;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
