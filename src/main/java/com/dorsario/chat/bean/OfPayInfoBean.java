/*
 * Holds one payment record as string fields plus a nested OfPayInfo object, filled by Gson from
 * JSON whose keys must match the field names exactly, capital letters included. parse turns one
 * JSON object into a bean, and parseList splits a JSON array and sends each element through parse,
 * dropping any element parse rejects. Neither method throws: failures are printed and become a
 * null result or a shorter list, so callers must check what they get back.
 */
package com.dorsario.chat.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OfPayInfoBean implements Serializable {

	private String Id;
	private String CreateTime;
	private String BillNo;
	private String SporderId;
	private String InfoId;
	private String UserId;
	private String TelePhone;
	private String OrderAmount;
	private String VillageId;
	private String PayMentDay;
	private String PayType;
	private String OrderType;
	private String PayStatus;
	private String CurrencyType;
	private String ThirdPayAmount;
	private String BalancePayAmount;
	private String BalancePayStatus;
	private String Remark;
	private String IsDeetle;
	private String Status;

	/**
	 * Filled from the nested JSON object under the key "OfPayInfo"; the field shares its type's
	 * name, and Java tells the two apart by context, so the getter and setter signatures still
	 * refer to the class.
	 */
	private OfPayInfo OfPayInfo;

	/**
	 * Any exception from Gson, such as malformed JSON or a value that does not fit a String field,
	 * is printed and swallowed, so the result is null and callers must test for it.
	 */
	public static OfPayInfoBean parse(String jsonString) {

		OfPayInfoBean comment = null;

		Gson gson = new Gson();

		try {

			comment = gson.fromJson(jsonString, OfPayInfoBean.class);

		} catch (Exception e) {

			e.printStackTrace();

		}

		return comment;

	}

	/**
	 * Returns null when the text is not a JSON array, because the list is only created after the
	 * array parses; for example "{}" gives null while "[]" gives an empty list.
	 */
	public static List<OfPayInfoBean> parseList(String jsonString) {

		List<OfPayInfoBean> list = null;
		try {

			JSONArray jsonArray = new JSONArray(jsonString);

			list = new ArrayList<OfPayInfoBean>();

			for (int i = 0; i < jsonArray.length(); i++) {

				// Each element is read back as JSON text and parsed on its own, so one element
				// that Gson cannot map is skipped by the null check below instead of failing the
				// whole array.
				OfPayInfoBean user = OfPayInfoBean.parse(jsonArray
						.getString(i));

				if (user != null)

					list.add(user);

			}

		} catch (JSONException e) {

			// A JSONException thrown part way through the loop leaves the list holding only the
			// elements added before it.
			e.printStackTrace();

		}

		return list;

	}

	public String getBalancePayAmount() {
		return BalancePayAmount;
	}

	public String getBalancePayStatus() {
		return BalancePayStatus;
	}

	public String getBillNo() {
		return BillNo;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getCurrencyType() {
		return CurrencyType;
	}

	public String getId() {
		return Id;
	}

	public String getInfoId() {
		return InfoId;
	}

	public String getIsDeetle() {
		return IsDeetle;
	}

	public OfPayInfo getOfPayInfo() {
		return OfPayInfo;
	}

	public String getOrderAmount() {
		return OrderAmount;
	}

	public String getOrderType() {
		return OrderType;
	}

	public String getPayMentDay() {
		return PayMentDay;
	}

	public String getPayStatus() {
		return PayStatus;
	}

	public String getPayType() {
		return PayType;
	}

	public String getRemark() {
		return Remark;
	}

	public String getSporderId() {
		return SporderId;
	}

	public String getStatus() {
		return Status;
	}

	public String getTelePhone() {
		return TelePhone;
	}

	public String getThirdPayAmount() {
		return ThirdPayAmount;
	}

	public String getUserId() {
		return UserId;
	}

	public String getVillageId() {
		return VillageId;
	}

	public void setBalancePayAmount(String balancePayAmount) {
		BalancePayAmount = balancePayAmount;
	}

	public void setBalancePayStatus(String balancePayStatus) {
		BalancePayStatus = balancePayStatus;
	}

	public void setBillNo(String billNo) {
		BillNo = billNo;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setCurrencyType(String currencyType) {
		CurrencyType = currencyType;
	}

	public void setId(String id) {
		Id = id;
	}

	public void setInfoId(String infoId) {
		InfoId = infoId;
	}

	public void setIsDeetle(String isDeetle) {
		IsDeetle = isDeetle;
	}

	public void setOfPayInfo(OfPayInfo ofPayInfo) {
		OfPayInfo = ofPayInfo;
	}

	public void setOrderAmount(String orderAmount) {
		OrderAmount = orderAmount;
	}

	public void setOrderType(String orderType) {
		OrderType = orderType;
	}

	public void setPayMentDay(String payMentDay) {
		PayMentDay = payMentDay;
	}

	public void setPayStatus(String payStatus) {
		PayStatus = payStatus;
	}

	public void setPayType(String payType) {
		PayType = payType;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public void setSporderId(String sporderId) {
		SporderId = sporderId;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public void setTelePhone(String telePhone) {
		TelePhone = telePhone;
	}

	public void setThirdPayAmount(String thirdPayAmount) {
		ThirdPayAmount = thirdPayAmount;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public void setVillageId(String villageId) {
		VillageId = villageId;
	}

}
