/*
 * Holds one payment city together with its province, and reduces the stored pinyin initials to a
 * single grouping key in getSortLetters.
 */
package com.dorsario.payment.model;

import java.io.Serializable;

/**
 * 缴费城市：所属省份和城市的编号、名称，SortLetters 为名称拼音的首字母（A-Z，其余为 #）。
 */
public class PaymentCityModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ProvinceId;
	private String ProvinceName;
	private String CityId;
	private String CityName;
	private String SortLetters;

	public PaymentCityModel(String provinceId, String provinceName, String cityId, String cityName) {
		ProvinceId = provinceId;
		ProvinceName = provinceName;
		CityId = cityId;
		CityName = cityName;
	}


	public String getProvinceId() {
		return ProvinceId;
	}

	public String getProvinceName() {
		return ProvinceName;
	}

	public String getCityId() {
		return CityId;
	}

	public String getCityName() {
		return CityName;
	}

	/**
	 * Returns "#" when the stored value is null, empty or starts with a non-letter; otherwise it
	 * keeps only the first character and upper-cases it. For example, "bj" gives "B" and "7x"
	 * gives "#".
	 */
	public String getSortLetters() {
		if (SortLetters == null || SortLetters.length() == 0
				|| !Character.isLetter(SortLetters.charAt(0))) {
			return "#";
		}
		return SortLetters.substring(0, 1).toUpperCase();
	}
}
