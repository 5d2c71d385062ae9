/*
 * Plain holder pairing a target Class and a URL with an image id, a text label and four boolean
 * flags. It has no logic, and every boolean stays false until a setter changes it.
 */
package com.dorsario.chat.bean;

public class WuYeInfo {

	/**
	 * Stored as a raw Class, so any class can be set and no generic type is checked.
	 */
	private Class class_name;
	private String loadUrl;
	private int imgId;
	private String str;
	private boolean needLogin;
	private boolean needGuanl;//需要管理员登录
	private boolean isAdd;
	private boolean isClass;//初始化为false，跳转到另外的页面
	public Class getClass_name() {
		return class_name;
	}
	public int getImgId() {
		return imgId;
	}
	public String getLoadUrl() {
		return loadUrl;
	}
	public String getStr() {
		return str;
	}
	public boolean getisAdd() {
		return isAdd;
	}
	public boolean getisClass() {
		return isClass;
	}
	public boolean isNeedGuanl() {
		return needGuanl;
	}
	public boolean isNeedLogin() {
		return needLogin;
	}
	public void setClass_name(Class class_name) {
		this.class_name = class_name;
	}
	public void setImgId(int imgId) {
		this.imgId = imgId;
	}
	public void setLoadUrl(String loadUrl) {
		this.loadUrl = loadUrl;
	}
	public void setNeedGuanl(boolean needGuanl) {
		this.needGuanl = needGuanl;
	}
	public void setNeedLogin(boolean needLogin) {
		this.needLogin = needLogin;
	}
	public void setStr(String str) {
		this.str = str;
	}
	public void setisAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}
	public void setisClass(boolean isClass) {
		this.isClass = isClass;
	}
	
}
