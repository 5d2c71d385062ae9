/*
 * One page of repair records parsed from JSON by Gson, carrying the overall total, the page count,
 * this page's records and whether it is the last page.
 */
package com.dorsario.lock.repairs.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class RepairRecordResult implements Serializable {
	private int Total;
	private int PageTotal;
	private List<RepairRecordModel> DataList;
	private boolean IsLastPage;
	
	/**
	 * Returns null instead of throwing when Gson rejects the text, so a null result means the
	 * response could not be read.
	 */
	public static RepairRecordResult parse(String json){
		Gson gson=new Gson();
		RepairRecordResult object=null;
		try {
			object=gson.fromJson(json, RepairRecordResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	public List<RepairRecordModel> getDataList() {
		return DataList;
	}

	public int getPageTotal() {
		return PageTotal;
	}

	public int getTotal() {
		return Total;
	}

	/**
	 * The getter keeps the field's "Is" prefix; Gson reads the field directly, so renaming the
	 * getter would not affect parsing.
	 */
	public boolean isIsLastPage() {
		return IsLastPage;
	}

	public void setDataList(List<RepairRecordModel> dataList) {
		DataList = dataList;
	}

	public void setIsLastPage(boolean isLastPage) {
		IsLastPage = isLastPage;
	}

	public void setPageTotal(int pageTotal) {
		PageTotal = pageTotal;
	}

	public void setTotal(int total) {
		Total = total;
	}
}
