/*
 * Contract for list adapters: setItems replaces the content, addItems appends a page.
 */
package com.dorsario.component.ptr.adapter;

import java.util.List;

/**
 * 下拉刷新列表的适配器：刷新时换成第一页，加载更多时追加
 */
public interface PtrAdapter<T> {

    void setItems(List<T> data);

    void addItems(List<T> data);
}
