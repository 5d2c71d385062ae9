/*
 * Holds one trade entry, with all eight values kept as strings, filled by Gson from JSON keys that
 * must match the capitalised field names exactly. parseList reads a JSON array and hands each
 * element to parse, keeping only those that parse successfully.
 */
package com.dorsario.chat.bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TradeInfo {

	private String Amount;
	private String Balance;
	private String TradeCatagoryName;
	private String TradeNo;
	private String TradeStatusName;
	private String TradeTime;
	private String TradeType;
	private String TradeTypeName;

	/**
	 * Returns null instead of throwing when Gson cannot map the text, so callers must check the
	 * result.
	 */
	public static TradeInfo parse(String jsonString) {

		TradeInfo comment = null;

		Gson gson = new Gson();

		try {

			comment = gson.fromJson(jsonString, TradeInfo.class);

		} catch (Exception e) {

			e.printStackTrace();

		}

		return comment;

	}

	public static List<TradeInfo> parseList(String jsonString) {

		List<TradeInfo> list = null;
		try {

			// If the text is not a JSON array this throws before the list exists, so the method
			// returns null rather than an empty list; "[{},{}]" yields two beans whose fields are
			// all null.
			JSONArray jsonArray = new JSONArray(jsonString);

			list = new ArrayList<TradeInfo>();

			for (int i = 0; i < jsonArray.length(); i++) {

				TradeInfo user = TradeInfo.parse(jsonArray.getString(i));

				if (user != null)

					list.add(user);

			}

		} catch (JSONException e) {

			e.printStackTrace();

		}

		return list;

	}

	public String getAmount() {
		return Amount;
	}

	public String getBalance() {
		return Balance;
	}

	public String getTradeCatagoryName() {
		return TradeCatagoryName;
	}

	public String getTradeNo() {
		return TradeNo;
	}

	public String getTradeStatusName() {
		return TradeStatusName;
	}

	public String getTradeTime() {
		return TradeTime;
	}

	public String getTradeType() {
		return TradeType;
	}

	public String getTradeTypeName() {
		return TradeTypeName;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public void setBalance(String balance) {
		Balance = balance;
	}

	public void setTradeCatagoryName(String tradeCatagoryName) {
		TradeCatagoryName = tradeCatagoryName;
	}

	public void setTradeNo(String tradeNo) {
		TradeNo = tradeNo;
	}

	public void setTradeStatusName(String tradeStatusName) {
		TradeStatusName = tradeStatusName;
	}

	public void setTradeTime(String tradeTime) {
		TradeTime = tradeTime;
	}

	public void setTradeType(String tradeType) {
		TradeType = tradeType;
	}

	public void setTradeTypeName(String tradeTypeName) {
		TradeTypeName = tradeTypeName;
	}

}
