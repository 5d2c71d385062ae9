package com.dorsario.lock.invite.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * Decodes one page of invitation records from a JSON string into a list of MyInvitedBean plus
 * first-page and last-page flags and two counts. The static parse is the entry point, and the
 * getters and setters only expose what Gson filled in.
 */
public class MyInvitedResult {
	/**
	 * Null when the JSON lacks a DataList key, so check before iterating.
	 */
	private List<MyInvitedBean> DataList;

    private boolean IsFirstPage;

    private boolean IsLastPage;

    private int PageTotal;

    private int Total;


    /**
     * Swallows any Gson exception after printing it and returns null, so a null result means the
     * input could not be parsed.
     */
    public static MyInvitedResult parse(String jsonString) {
        MyInvitedResult result = null;
        try {
            Gson gson = new Gson();
            result = gson.fromJson(jsonString, MyInvitedResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
	public List<MyInvitedBean> getDataList() {
		return DataList;
	}

	public int getPageTotal() {
		return PageTotal;
	}

	public int getTotal() {
		return Total;
	}

	public boolean isIsFirstPage() {
		return IsFirstPage;
	}

	/**
	 * Gson fills this from the IsLastPage key, matched by field name.
	 */
	public boolean isIsLastPage() {
		return IsLastPage;
	}

	public void setDataList(List<MyInvitedBean> dataList) {
		DataList = dataList;
	}

	public void setIsFirstPage(boolean isFirstPage) {
		IsFirstPage = isFirstPage;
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
