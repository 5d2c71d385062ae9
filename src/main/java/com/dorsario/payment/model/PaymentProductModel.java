/*
 * Reads a payment unit's products from JSON with Gson, one object through parse or an array
 * through parseList. The field names must match the JSON keys exactly, including the capital first
 * letter.
 */
package com.dorsario.payment.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 缴费单位的缴费产品，下单和查询欠费时使用。
 */
public class PaymentProductModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ProductId;
	private String ProductName;

	/** 无法解析时返回 null */
	public static PaymentProductModel parse(String json) {
		try {
			return new Gson().fromJson(json, PaymentProductModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 无法解析时返回 null */
	public static List<PaymentProductModel> parseList(String json) {
		try {
			// The empty TypeToken subclass passes List<PaymentProductModel> to Gson at runtime, so
			// each array element is built as this class.
			return new Gson().fromJson(json, new TypeToken<List<PaymentProductModel>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getProductId() {
		return ProductId;
	}

	public String getProductName() {
		return ProductName;
	}
}
