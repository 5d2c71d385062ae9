/*
 * Holds the common fields returned by the external interface, namely order number, partner ID,
 * result code and message, service name, signature, signature type and success flag, with plain
 * getters and setters. Every field is a String, including success.
 */
package com.dorrafen.micropay.sdk.bean;

/**
 * 对外接口返回基础信息
 */
public class BaseBean {

	/** 商户订单号 */
	protected String orderNo;

	/** 商户ID */
	protected String partnerId;

	/** 接口返回码 */
	protected String resultCode;

	/** 返回结果描述 */
	protected String resultMessage;

	/** 服务名称 */
	protected String service;

	/** 签名 */
	protected String sign;

	/** 签名类型 */
	protected String signType;

	/** 是否执行成功 */
	protected String success;

	public String getOrderNo() {
		return orderNo;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public String getService() {
		return service;
	}

	public String getSign() {
		return sign;
	}

	public String getSignType() {
		return signType;
	}

	/**
	 * Returns text, not a boolean, so callers must compare its value as a string.
	 */
	public String getSuccess() {
		return success;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public void setService(String service) {
		this.service = service;
	}

	/**
	 * Stored as given; nothing here creates or checks the signature.
	 */
	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

}
