package com.dorsario.component.ptr.adapter;

/**
 * 下拉刷新 ListView 适配器的基类（同 PtrListAdapter）
 */
public abstract class BasePtrListAdapter<T> extends PtrListAdapter<T> {
}
