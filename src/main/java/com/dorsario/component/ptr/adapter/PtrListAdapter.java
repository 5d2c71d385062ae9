package com.dorsario.component.ptr.adapter;

/**
 * 下拉刷新 ListView 的适配器
 */
public abstract class PtrListAdapter<T> extends RefreshListAdapter<T> {
}
