package com.dorsario.lock.util;

import com.dorsario.component.ptr.model.PagedData;

/**
 * 按 Page/PageSize 分页的接口返回的一页（VSMO 接口），与 PagedData 同一形状（DataList）
 */
public class PagedList<T> extends PagedData<T> {
}
