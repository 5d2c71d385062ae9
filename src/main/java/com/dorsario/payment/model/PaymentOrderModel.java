/*
 * Builds payment orders from JSON with Gson: parse reads one object and parseList reads an array.
 * Gson matches the capitalised field names directly against the JSON keys.
 */
package com.dorsario.payment.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 下单后返回的缴费订单：订单编号、流水号、金额、第三方（支付宝）应付金额。
 */
public class PaymentOrderModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String OrderId;
	private String BillNo;
	private String OrderAmount;
	private String ThirdPayAmount;

	/** 无法解析时返回 null */
	public static PaymentOrderModel parse(String json) {
		try {
			return new Gson().fromJson(json, PaymentOrderModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 无法解析时返回 null */
	public static List<PaymentOrderModel> parseList(String json) {
		try {
			// The anonymous TypeToken subclass keeps the element type at runtime, which lets Gson
			// build PaymentOrderModel items instead of generic maps.
			return new Gson().fromJson(json, new TypeToken<List<PaymentOrderModel>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getOrderId() {
		return OrderId;
	}

	public String getBillNo() {
		return BillNo;
	}

	public String getOrderAmount() {
		return OrderAmount;
	}

	public String getThirdPayAmount() {
		return ThirdPayAmount;
	}
}
