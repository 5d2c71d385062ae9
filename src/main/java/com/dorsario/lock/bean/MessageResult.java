/*
 * Maps one page of the message list, meaning its notices plus first and last-page flags and the
 * page count, from JSON in a single Gson pass.
 */
package com.dorsario.lock.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 消息列表
 *
 */
public class MessageResult {

    private List<NoticeBean> DataList;
    private boolean IsFirstPage;
    private boolean IsLastPage;
    private int PageTotal;

    public static MessageResult parse(String json) {
        MessageResult messageResult = null;
        try {
            Gson gson = new Gson();
            // Gson fills DataList directly with NoticeBean objects, so unlike NoticeBean.parseList
            // they keep the server's order and are not sorted by time; a failure prints the error
            // and returns null.
            messageResult = gson.fromJson(json, MessageResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageResult;
    }

    public List<NoticeBean> getDataList() {
        return DataList;
    }

	public int getPageTotal() {
		return PageTotal;
	}

	public boolean isIsFirstPage() {
		return IsFirstPage;
	}

	public boolean isIsLastPage() {
		return IsLastPage;
	}

	public void setDataList(List<NoticeBean> dataList) {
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
}
