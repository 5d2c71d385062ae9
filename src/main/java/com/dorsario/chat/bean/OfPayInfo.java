package com.dorsario.chat.bean;

import java.io.Serializable;

/**
 * Serializable holder of 17 string fields describing a payment-related record. There is no parsing
 * or validation, so every value, including times and flags, stays text that callers must
 * interpret.
 */
public class OfPayInfo implements Serializable {
	/**
	 * Fixed at 1. Changing it makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String Id;
	private String Cityid;
	private String PayProjectId;
	private String UserId;
	private String Code;
	private String CardId;
	private String Provname;
	private String InfoType;
	private String CodeName;
	private String CardName;
	/**
	 * Kept as a String, so no date format is enforced or checked.
	 */
	private String CreateTime;
	private String Account;
	private String OrderType;
	/**
	 * A String rather than a boolean. The accepted values are not defined by this class.
	 */
	private String IsEnable;
	private String Provid;
	private String AccountName;
	private String Cityname;
	/**
	 * Static accessor exposing the serialization version constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getAccount() {
		return Account;
	}
	public String getAccountName() {
		return AccountName;
	}
	public String getCardId() {
		return CardId;
	}
	public String getCardName() {
		return CardName;
	}
	public String getCityid() {
		return Cityid;
	}
	public String getCityname() {
		return Cityname;
	}
	public String getCode() {
		return Code;
	}
	public String getCodeName() {
		return CodeName;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public String getId() {
		return Id;
	}
	public String getInfoType() {
		return InfoType;
	}
	public String getIsEnable() {
		return IsEnable;
	}
	public String getOrderType() {
		return OrderType;
	}
	public String getPayProjectId() {
		return PayProjectId;
	}
	public String getProvid() {
		return Provid;
	}
	public String getProvname() {
		return Provname;
	}
	public String getUserId() {
		return UserId;
	}
	/**
	 * Each setter stores its argument as given, null included, with no trimming or checks. Two
	 * instances may therefore hold the same values in different textual forms.
	 */
	public void setAccount(String account) {
		Account = account;
	}
	public void setAccountName(String accountName) {
		AccountName = accountName;
	}
	public void setCardId(String cardId) {
		CardId = cardId;
	}
	public void setCardName(String cardName) {
		CardName = cardName;
	}
	public void setCityid(String cityid) {
		Cityid = cityid;
	}
	public void setCityname(String cityname) {
		Cityname = cityname;
	}
	public void setCode(String code) {
		Code = code;
	}
	public void setCodeName(String codeName) {
		CodeName = codeName;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public void setId(String id) {
		Id = id;
	}
	public void setInfoType(String infoType) {
		InfoType = infoType;
	}
	public void setIsEnable(String isEnable) {
		IsEnable = isEnable;
	}
	public void setOrderType(String orderType) {
		OrderType = orderType;
	}
	public void setPayProjectId(String payProjectId) {
		PayProjectId = payProjectId;
	}
	public void setProvid(String provid) {
		Provid = provid;
	}
	public void setProvname(String provname) {
		Provname = provname;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}

	
}
