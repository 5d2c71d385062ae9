/*
 * Reads the payment projects of a city from JSON with Gson. parse returns one item and parseList
 * returns a list, and both print Gson's exception instead of passing it on.
 */
package com.dorsario.payment.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 缴费项目（水费、电费、燃气费），按城市查询。
 */
public class PaymentProjectModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * These names equal the JSON keys, because Gson matches fields by name.
	 */
	private String PayProjectId;
	private String PayProjectName;

	/** 无法解析时返回 null */
	public static PaymentProjectModel parse(String json) {
		try {
			return new Gson().fromJson(json, PaymentProjectModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 无法解析时返回 null */
	public static List<PaymentProjectModel> parseList(String json) {
		try {
			return new Gson().fromJson(json, new TypeToken<List<PaymentProjectModel>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getPayProjectId() {
		return PayProjectId;
	}

	public String getPayProjectName() {
		return PayProjectName;
	}
}
