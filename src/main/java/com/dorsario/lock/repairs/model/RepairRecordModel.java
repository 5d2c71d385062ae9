/*
 * Holds one repair record: type, description, pictures, contact and house details, status, owner
 * and village IDs, creation time and its list of replies. It is filled by Gson as an element of
 * RepairRecordResult, so field names must match the JSON keys exactly.
 */
package com.dorsario.lock.repairs.model;

import java.io.Serializable;
import java.util.List;

public class RepairRecordModel implements Serializable{
	private String Id;
	/**
	 * A numeric code whose meanings are not defined here; it stays 0 when the JSON lacks the key.
	 */
	private int MendType;
	private String Describe;
	
	/**
	 * Kept as one string rather than a list; any splitting into separate pictures happens outside
	 * this class.
	 */
	private String Pictures;
	
	private String Name;
    	private String Phone;
    
    	private String HouseName;
    	private String VillageName;
    
    	/**
    	 * Another numeric code, left at 0 when missing from the JSON.
    	 */
    	private int Status;
	
	private String UserId;
	private String VillageId;
	
	private long CreateDateTime;
	
	/**
	 * Elements are MendReplyModel, which is Serializable too; Java serialization of this record
	 * needs that, since the list is serialized with it.
	 */
	private List<MendReplyModel> MendReply;

	public long getCreateDateTime() {
		return CreateDateTime;
	}

	public String getDescribe() {
		return Describe;
	}

	public String getHouseName() {
		return HouseName;
	}

	public String getId() {
		return Id;
	}

	public List<MendReplyModel> getMendReply() {
		return MendReply;
	}

	public int getMendType() {
		return MendType;
	}

	public String getName() {
		return Name;
	}

	public String getPhone() {
		return Phone;
	}

	public String getPictures() {
		return Pictures;
	}

	public int getStatus() {
		return Status;
	}

	public String getUserId() {
		return UserId;
	}

	public String getVillageId() {
		return VillageId;
	}

	public String getVillageName() {
		return VillageName;
	}

	public void setCreateDateTime(long createDateTime) {
		CreateDateTime = createDateTime;
	}

	public void setDescribe(String describe) {
		Describe = describe;
	}

	public void setHouseName(String houseName) {
		HouseName = houseName;
	}

	public void setId(String id) {
		Id = id;
	}

	public void setMendReply(List<MendReplyModel> mendReply) {
		MendReply = mendReply;
	}

	public void setMendType(int mendType) {
		MendType = mendType;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public void setPictures(String pictures) {
		Pictures = pictures;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public void setVillageId(String villageId) {
		VillageId = villageId;
	}

	public void setVillageName(String villageName) {
		VillageName = villageName;
	}
}
