/*
 * Generic Gson model of a paged list reply; the annotations carry the server's field names, so
 * renaming the Java fields does not change parsing.
 */
package com.dorsario.lock.common;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 列表接口返回的 Data：条目、下一页的游标（NextString）和总数
 */
public class ListResult<T> {

    @SerializedName("DataList")
    public ArrayList<T> items;

    @SerializedName("NextString")
    public String pageKey;

    @SerializedName("Total")
    public int total;
}
