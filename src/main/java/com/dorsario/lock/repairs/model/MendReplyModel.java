/*
 * Holds one reply on a repair request. Gson fills it by exact field name, so the capitalised
 * fields must match the JSON keys, as no naming policy or annotations are set.
 */
package com.dorsario.lock.repairs.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class MendReplyModel implements Serializable {
	private String Id;
	
	private String Content;
	
	private String MendId;//报修ID
	
	private String PhotoUrl;//回复用户头像
	
	private String ReplyUserId;//回复ID
	
	private String ReplyUserName;//回复用户姓名
	
	/**
	 * Stays 0 when the key is absent from the JSON, since Gson leaves missing primitives at their
	 * default.
	 */
	private long CreateDateTime;
	
	/**
	 * Returns null instead of throwing when Gson rejects the text, printing the stack trace, so
	 * callers must check for null.
	 */
	public static MendReplyModel parse(String json){
		Gson gson=new Gson();
		MendReplyModel model=null;
		try {
			model=gson.fromJson(json, MendReplyModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	public String getContent() {
		return Content;
	}

	public long getCreateDateTime() {
		return CreateDateTime;
	}

	public String getId() {
		return Id;
	}

	public String getMendId() {
		return MendId;
	}

	public String getPhotoUrl() {
		return PhotoUrl;
	}

	public String getReplyUserId() {
		return ReplyUserId;
	}

	public String getReplyUserName() {
		return ReplyUserName;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setCreateDateTime(long createDateTime) {
		CreateDateTime = createDateTime;
	}

	public void setId(String id) {
		Id = id;
	}

	public void setMendId(String mendId) {
		MendId = mendId;
	}

	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}

	public void setReplyUserId(String replyUserId) {
		ReplyUserId = replyUserId;
	}

	public void setReplyUserName(String replyUserName) {
		ReplyUserName = replyUserName;
	}
}
