/*
 * Gson fills the three fields by their exact names, so the reply's JSON keys must be AccountName,
 * Account and Balance. parse and parseList catch any exception and return null.
 */
package com.dorsario.payment.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 按户号查询到的欠费信息：户名、户号和应缴金额。
 */
public class PaymentBalanceModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String AccountName;
	private String Account;
	private String Balance;

	/** 无法解析时返回 null */
	public static PaymentBalanceModel parse(String json) {
		try {
			return new Gson().fromJson(json, PaymentBalanceModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 无法解析时返回 null */
	public static List<PaymentBalanceModel> parseList(String json) {
		try {
			// The anonymous TypeToken subclass keeps the List element type, which Gson needs to
			// build PaymentBalanceModel items rather than maps.
			return new Gson().fromJson(json, new TypeToken<List<PaymentBalanceModel>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getAccountName() {
		return AccountName;
	}

	public String getAccount() {
		return Account;
	}

	public String getBalance() {
		return Balance;
	}
}
