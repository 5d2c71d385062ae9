package com.dorsario.component.ptr.model;

import com.google.gson.annotations.SerializedName;

/**
 * 带附加数据的一页（Data 里的 DataList 之外还有 Extra）
 */
public class PagedDataWithExtra<T, E> extends PagedData<T> {

    @SerializedName("Extra")
    public E extra;
}
