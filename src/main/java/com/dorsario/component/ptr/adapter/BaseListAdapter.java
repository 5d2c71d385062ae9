/*
 * List adapter backed by mData instead of the inherited items list. setItems and addItems are
 * rerouted to setData and addData, and the count, item and id methods all read mData.
 */
package com.dorsario.component.ptr.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的基类：持有 mData，子类只写 getView。也可作下拉刷新列表的适配器（setItems/addItems 即 setData/addData）
 */
public abstract class BaseListAdapter<T> extends PtrListAdapter<T> {

    protected List<T> mData;

    public void setData(List<T> data) {
        // Keeps the caller's list itself, so a later addData appends into that same list; null
        // empties the adapter.
        mData = data;
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data == null) {
            return;
        }
        // Appending before any setData starts a new list.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void setItems(List<T> data) {
        setData(data);
    }

    @Override
    public void addItems(List<T> data) {
        addData(data);
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        // Needs mData to be set; with none, getCount reports 0, so no position exists.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
