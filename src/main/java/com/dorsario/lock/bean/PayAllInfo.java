/*
 * Holds one page of payment records together with its paging counters, filled by Gson from server
 * JSON. The field names, capitals included, are the JSON keys Gson matches, so renaming a field
 * stops that value from loading.
 */
package com.dorsario.lock.bean;

import com.google.gson.Gson;
import com.dorsario.chat.bean.OfPayInfoBean;

import java.io.Serializable;
import java.util.List;

public class PayAllInfo implements Serializable {

    /**
     * Each element is an OfPayInfoBean from the chat package, built by Gson with no further
     * parsing.
     */
    private List<OfPayInfoBean> DataList; //记录列表
    private boolean IsFirstPage;       //是否第一页
    private boolean IsLastPage;      //是否最后一页
    private int PageIndex;             //当前页面
    private int PageSize;              //页面记录条数
    private int PageTotal;              //总页数
    private int Total;             //总共记录条数

    /**
     * Returns null instead of throwing when Gson rejects the JSON, and also for empty input. An
     * object that omits a field leaves the ints at 0, the booleans false and DataList null.
     */
    public static PayAllInfo parse(String json) {
        PayAllInfo result = null;
        try {
            result = new Gson().fromJson(json, PayAllInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<OfPayInfoBean> getDataList() {
        return DataList;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public int getPageSize() {
        return PageSize;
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

    public boolean isIsLastPage() {
        return IsLastPage;
    }

    public void setDataList(List<OfPayInfoBean> dataList) {
        DataList = dataList;
    }

    public void setIsFirstPage(boolean isFirstPage) {
        IsFirstPage = isFirstPage;
    }

    public void setIsLastPage(boolean isLastPage) {
        IsLastPage = isLastPage;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public void setPageTotal(int pageTotal) {
        PageTotal = pageTotal;
    }

    public void setTotal(int total) {
        Total = total;
    }
}
