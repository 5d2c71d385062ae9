/*
 * Refresh adapter that adds row lookup by equals and in-place replacement of one row.
 */
package com.dorsario.component.ptr.adapter;

/**
 * 可按条目查找、替换单行的刷新列表适配器（条目按 equals 比较）
 */
public abstract class ArrayRefreshAdapter<T> extends RefreshListAdapter<T> {

    /**
     * 条目所在位置，不在列表中时为 -1
     */
    public int getItemPosition(T item) {
        return items.indexOf(item);
    }

    public void updateItem(int position, T item) {
        // The position must lie within the list or List.set throws; the whole list is then
        // redrawn.
        items.set(position, item);
        notifyDataSetChanged();
    }
}
