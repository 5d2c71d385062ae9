/*
 * Maps one page of a paged visitor list from JSON through Gson's SerializedName keys. It holds the
 * page metadata, and the rows are in DataList.
 */
package com.dorsario.lock.service.visitor.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VistorList {

    /**
     * pageIndex, pageSize and total are private and have no accessors in this class.
     */
    @SerializedName("PageIndex")
    private int pageIndex;
    @SerializedName("PageSize")
    private int pageSize;
    @SerializedName("PageTotal")
    public int pageTotal;
    @SerializedName("Total")
    private int total;
    @SerializedName("IsLastPage")
    public boolean isLastPage;
    @SerializedName("IsFirstPage")
    public boolean isFirstPage;

    @SerializedName("DataList")
    public List<VistorItem> DataList;

}
