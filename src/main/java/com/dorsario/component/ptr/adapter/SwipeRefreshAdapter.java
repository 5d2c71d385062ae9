/*
 * Adapter whose rows contain a SwipeLayout. getView records which layout currently shows each
 * position, so closeItem can slide that row shut before PtrBaseAdapter clears its open mark.
 * Subclasses create and fill the rows.
 */
package com.dorsario.component.ptr.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.SwipeLayout;

/**
 * SwipeRefreshLayout 列表页的适配器：行可侧滑露出操作按钮。子类给出行里侧滑布局的 id、
 * 生成行（generateView）和填充行（fillValues）；closeItem 收起某行，removeItem 删掉某行
 */
public abstract class SwipeRefreshAdapter<T> extends PtrBaseAdapter<T> {

    private final SparseArray<SwipeLayout> swipeLayouts = new SparseArray<>();

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView == null ? generateView(position, parent) : convertView;
        View swipe = view.findViewById(getSwipeLayoutResourceId(position));
        if (swipe instanceof SwipeLayout) {
            // A recycled row still holds its SwipeLayout under its old position. indexOfValue
            // matches by reference, and removing that entry stops closeItem on the old position
            // from closing a row that now shows another item. For example, a view moved from
            // position 0 to 12 is kept only under 12.
            int stale = swipeLayouts.indexOfValue((SwipeLayout) swipe);
            if (stale >= 0) {
                swipeLayouts.removeAt(stale);
            }
            swipeLayouts.put(position, (SwipeLayout) swipe);
        }
        fillValues(position, view);
        return view;
    }

    @Override
    public void closeItem(int position) {
        SwipeLayout swipe = swipeLayouts.get(position);
        if (swipe != null) {
            swipe.close();
        }
        super.closeItem(position);
    }
}
