/*
 * Plain holder for a service entry's identity, online flag, village link, message text and count,
 * with no parsing of its own.
 */
package com.dorsario.lock.bean;

public class ServiceBean {
	
	private String Id;   //ID
	private String Name;   //名称
	/**
	 * Boxed Boolean, so it is null until set and getOnline can return null; unboxing that into a
	 * boolean throws NullPointerException.
	 */
	private Boolean Online;   //是否在线
	private String VillageId;   //小区ID
	private String Messages;
	private int Count;
	
	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public String getMessages() {
		return Messages;
	}

	public void setMessages(String messages) {
		Messages = messages;
	}

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public Boolean getOnline() {
		return Online;
	}

	public String getVillageId() {
		return VillageId;
	}

	public void setId(String id) {
		Id = id;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setOnline(Boolean online) {
		Online = online;
	}

	public void setVillageId(String villageId) {
		VillageId = villageId;
	}

	
}
