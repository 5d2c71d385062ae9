package com.dorsario.component.ptr.base;

import com.dorsario.component.ptr.model.PagedData;

/**
 * 一页数据（同 ptr.model.PagedData）
 */
public class PageData<T> extends PagedData<T> {
}
