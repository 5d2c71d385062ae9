/*
 * Gson model of one page: the rows, the cursor string for the next request, and the total count.
 */
package com.dorsario.component.ptr.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 分页接口返回的一页数据（Data 里的 DataList），NextString 是下一页的游标
 */
public class PagedData<T> {

    @SerializedName("DataList")
    public List<T> dataList;

    @SerializedName("NextString")
    public String pageKey;

    @SerializedName("Total")
    public int total;
}
