/*
 * Maps a JSON array of message categories, each with an unread count, a type code and a type name,
 * into a list with Gson.
 */
package com.dorsario.lock.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorsario.lock.util.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 消息类别
 */
public class MessageCategoryBean implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Gson builds each element through the default constructor, so these initial values remain
	 * when a key is missing: NoReadCount reads 0 and SendClassType reads -1.
	 */
	private int NoReadCount = 0;
	private int SendClassType = -1;
	private String SendClassTypeName;
	
	public static List<MessageCategoryBean> parseList(String json) {
		// Null or empty input returns null; malformed JSON is not caught here and Gson's exception
		// reaches the caller.
		if(StringUtil.isEmpty(json)) {
			return null;
		}
		
		Gson gson = new Gson();
		List<MessageCategoryBean> messageCategoryBeans = gson.fromJson(json, new TypeToken<List<MessageCategoryBean>>() {}.getType());
		return messageCategoryBeans;
	}
	
	public int getNoReadCount() {
		return NoReadCount;
	}
	public int getSendClassType() {
		return SendClassType;
	}
	public String getSendClassTypeName() {
		return SendClassTypeName;
	}
	public void setNoReadCount(int noReadCount) {
		NoReadCount = noReadCount;
	}
	public void setSendClassType(int sendClassType) {
		SendClassType = sendClassType;
	}
	public void setSendClassTypeName(String sendClassTypeName) {
		SendClassTypeName = sendClassTypeName;
	}
}
