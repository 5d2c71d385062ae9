/*
 * Maps provinces, each with its nested city list, from JSON with Gson. parseList reads an array of
 * provinces, and each nested object in Cities is built as a PaymentCityModel.
 */
package com.dorsario.payment.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 缴费省份及其下属城市，SortLetters 为名称拼音的首字母。
 */
public class PaymentProvinceModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ProvinceId;
	private String ProvinceName;
	private String SortLetters;
	/**
	 * Gson fills this from the nested array; a province whose JSON lacks the key leaves it null,
	 * not an empty list.
	 */
	private List<PaymentCityModel> Cities;

	/** 无法解析时返回 null */
	public static List<PaymentProvinceModel> parseList(String json) {
		try {
			return new Gson().fromJson(json, new TypeToken<List<PaymentProvinceModel>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getProvinceId() {
		return ProvinceId;
	}

	public String getProvinceName() {
		return ProvinceName;
	}

	public List<PaymentCityModel> getCities() {
		return Cities;
	}

	/**
	 * Uses the same rule as the city: null, empty or a non-letter start gives "#", otherwise the
	 * first character upper-cased.
	 */
	public String getSortLetters() {
		if (SortLetters == null || SortLetters.length() == 0
				|| !Character.isLetter(SortLetters.charAt(0))) {
			return "#";
		}
		return SortLetters.substring(0, 1).toUpperCase();
	}
}
