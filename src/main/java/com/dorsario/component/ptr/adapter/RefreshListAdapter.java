/*
 * Base list adapter that holds loaded rows in its own items list. setItems replaces the rows,
 * addItems appends a page, and both redraw.
 */
package com.dorsario.component.ptr.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新列表的适配器：持有已加载的各页数据，刷新时替换，加载更多时追加
 */
public abstract class RefreshListAdapter<T> extends BaseAdapter implements PtrAdapter<T> {

    protected final List<T> items = new ArrayList<>();

    @Override
    public void setItems(List<T> data) {
        // Copies into the owned list rather than keeping the caller's list; null just clears it.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addItems(List<T> data) {
        // A null page adds nothing but still triggers a redraw.
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when rows move.
        return position;
    }
}
