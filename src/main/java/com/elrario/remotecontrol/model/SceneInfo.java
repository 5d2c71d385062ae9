/*
 * Serializable holder for one scene: its id, name, description and owning box MAC, each null until
 * set. Nothing checks the values, so an id or MAC is kept exactly as given; ItemEntry refers to a
 * scene through its own sceneId string.
 */
package com.elrario.remotecontrol.model;

import java.io.Serializable;

/**
 * 一个情景：编号（创建时的毫秒数）、名称、说明和所属盒子
 */
public class SceneInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 情景编号，用 setId 写入、读作 getSceneId */
	private String sceneId;
	private String name;
	private String description;
	/** 所属盒子的MAC */
	private String mac;

	public String getSceneId() {
		return sceneId;
	}

	public void setId(String sceneId) {
		this.sceneId = sceneId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
