/*
 * Holds one saved payment entry. id, type, name, card number, user name and money have plain
 * setters. Province, city, project, unit and product ids and names are written only in pairs, by
 * four setters that each copy an id and a display name from the chosen model. Those four setters
 * ignore null, so a missing choice keeps the earlier values instead of clearing them.
 */
package com.dorsario.payment.model;

import java.io.Serializable;

/**
 * 缴费类型，保存在 xUtils 数据库 "payment_category" 中：类型（257 水费、258 电费、259 燃气费、
 * 260 手机充值）、户号以及所选的城市、项目、缴费单位和产品。
 */
public class PaymentCategoryModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * Holds one of the codes listed in the class comment; PayPhoneCreateOrderTask orders with 260.
	 */
	private int type;
	private String name;
	private String cardNumber;
	private String userName;
	/**
	 * Amount as a float; PayPhoneHandler returns it to the caller as payAmount.
	 */
	private float money;
	private String provinceId;
	private String provinceName;
	private String cityId;
	private String cityName;
	private String payProjectId;
	private String payProjectName;
	private String payUnitId;
	private String payUnitName;
	private String productId;
	private String productName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public String getPayProjectId() {
		return payProjectId;
	}

	public String getPayProjectName() {
		return payProjectName;
	}

	public String getPayUnitId() {
		return payUnitId;
	}

	public String getPayUnitName() {
		return payUnitName;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	/** 所在省市 */
	public void setCity(PaymentCityModel city) {
		// No other method of this class writes these four fields, so province and city always
		// change together from a single city model.
		if (city != null) {
			provinceId = city.getProvinceId();
			provinceName = city.getProvinceName();
			cityId = city.getCityId();
			cityName = city.getCityName();
		}
	}

	/** 缴费单位 */
	public void setUnit(PaymentUnitModel unit) {
		// A null unit keeps the previous unit rather than clearing it.
		if (unit != null) {
			payUnitId = unit.getPayUnitId();
			payUnitName = unit.getPayUnitName();
		}
	}

	/** 缴费产品 */
	public void setProduct(PaymentProductModel product) {
		if (product != null) {
			productId = product.getProductId();
			productName = product.getProductName();
		}
	}

	/** 缴费项目（水、电、燃气） */
	public void setProject(PaymentProjectModel project) {
		if (project != null) {
			payProjectId = project.getPayProjectId();
			payProjectName = project.getPayProjectName();
		}
	}
}
