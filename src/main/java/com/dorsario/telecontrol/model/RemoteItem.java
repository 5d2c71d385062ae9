/*
 * Keeps no state and has only an empty constructor.
 */
package com.dorsario.telecontrol.model;

/**
 * 盒子主页的遥控器助手（每个主页实例新建一个）
 */
public class RemoteItem {

	public RemoteItem() {
	}
}
