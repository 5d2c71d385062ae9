/*
 * Maps payment units from JSON with Gson: parse reads one object and parseList reads an array.
 * Both print the exception, so a JSON "[]" gives an empty list while unparseable text gives null.
 */
package com.dorsario.payment.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 缴费单位，按省市和缴费项目查询。
 */
public class PaymentUnitModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String PayUnitId;
	private String PayUnitName;

	/** 无法解析时返回 null */
	public static PaymentUnitModel parse(String json) {
		try {
			return new Gson().fromJson(json, PaymentUnitModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 无法解析时返回 null */
	public static List<PaymentUnitModel> parseList(String json) {
		try {
			return new Gson().fromJson(json, new TypeToken<List<PaymentUnitModel>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getPayUnitId() {
		return PayUnitId;
	}

	public String getPayUnitName() {
		return PayUnitName;
	}
}
