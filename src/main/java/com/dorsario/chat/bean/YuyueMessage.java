/*
 * Holds one page of results as strings filled by Gson: the totals, the page index and size, the
 * first and last page markers, and DataList. parseTo reads the DataList array straight from the
 * raw JSON and turns each element into a YuyueInfo through YuyueInfo.parse. Both methods print and
 * swallow failures and return null, so callers must check the result.
 */
package com.dorsario.chat.bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YuyueMessage {

	private String Total;
	private String PageTotal;
	private String PageIndex;
	private String IsFirstPage;
	private String IsLastPage;
	private String PageSize;
	private String DataList;

	public static YuyueMessage parse(String jsonString) {

		YuyueMessage comment = null;

		Gson gson = new Gson();

		try {

			comment = gson.fromJson(jsonString, YuyueMessage.class);

		} catch (Exception e) {

			e.printStackTrace();

		}

		return comment;

	}

	/**
	 * Any exception, including a missing DataList key or one whose value is not an array, makes
	 * the whole call return null, while an empty array returns an empty list.
	 */
	public static List<YuyueInfo> parseTo(String jsonString) {
		new Gson();

		try {
			JSONArray infoJsonArray=null;
			List<YuyueInfo> list = null;
			JSONObject object = new JSONObject(jsonString);
			
			infoJsonArray = object.getJSONArray("DataList");
			list = new ArrayList<YuyueInfo>();
			if (infoJsonArray != null) {
				for (int i = 0; i < infoJsonArray.length(); i++) {
					String infoJson = infoJsonArray.getString(i);
					if(infoJson != null){
						YuyueInfo info = YuyueInfo.parse(infoJson);
						// Elements that YuyueInfo.parse cannot map are skipped, so the list may
						// hold fewer entries than DataList.
						if (info != null) {
							list.add(info);
						}
					}
				}
				return list;
			} else {
				return null;
			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		return null;

	}

	public String getDataList() {
		return DataList;
	}

	public String getIsFirstPage() {
		return IsFirstPage;
	}

	public String getIsLastPage() {
		return IsLastPage;
	}

	public String getPageIndex() {
		return PageIndex;
	}

	public String getPageSize() {
		return PageSize;
	}

	public String getPageTotal() {
		return PageTotal;
	}

	public String getTotal() {
		return Total;
	}

	public void setDataList(String dataList) {
		DataList = dataList;
	}

	public void setIsFirstPage(String isFirstPage) {
		IsFirstPage = isFirstPage;
	}

	public void setIsLastPage(String isLastPage) {
		IsLastPage = isLastPage;
	}

	public void setPageIndex(String pageIndex) {
		PageIndex = pageIndex;
	}

	public void setPageSize(String pageSize) {
		PageSize = pageSize;
	}

	public void setPageTotal(String pageTotal) {
		PageTotal = pageTotal;
	}

	public void setTotal(String total) {
		Total = total;
	}

}
