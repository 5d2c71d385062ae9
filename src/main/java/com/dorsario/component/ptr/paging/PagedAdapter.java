package com.dorsario.component.ptr.paging;

import com.dorsario.component.ptr.adapter.PtrAdapter;

/**
 * 分页列表的适配器（同 PtrAdapter）
 */
public interface PagedAdapter<T> extends PtrAdapter<T> {
}
