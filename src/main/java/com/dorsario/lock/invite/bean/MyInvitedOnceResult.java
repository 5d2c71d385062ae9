/*
 * Decodes one page of single-use invitations from a JSON string into a list of MyInvitedOnceBean
 * plus first-page and last-page flags and two counts. The static parse is the entry point; the
 * getters and setters only expose what Gson filled in.
 */
package com.dorsario.lock.invite.bean;

import com.google.gson.Gson;

import java.util.List;

public class MyInvitedOnceResult {
	/**
	 * Stays null when the JSON has no DataList key, so callers should check before iterating.
	 */
	private List<MyInvitedOnceBean> DataList;

    private boolean IsFirstPage;

    private boolean IsLastPage;

    private int PageTotal;

    private int Total;


    /**
     * Returns null instead of throwing when Gson fails on malformed JSON, because the exception is
     * caught and only printed; callers must treat null as a failed parse.
     */
    public static MyInvitedOnceResult parse(String jsonString) {
        MyInvitedOnceResult result = null;
        try {
            Gson gson = new Gson();
            result = gson.fromJson(jsonString, MyInvitedOnceResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
	public List<MyInvitedOnceBean> getDataList() {
		return DataList;
	}

	public int getPageTotal() {
		return PageTotal;
	}

	public int getTotal() {
		return Total;
	}

	/**
	 * Gson fills this from the IsFirstPage key, matched by field name.
	 */
	public boolean isIsFirstPage() {
		return IsFirstPage;
	}

	public boolean isIsLastPage() {
		return IsLastPage;
	}

	public void setDataList(List<MyInvitedOnceBean> dataList) {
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
