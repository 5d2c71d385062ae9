/*
 * Adapts a list to a RecyclerView. Every row is inflated from one layout id into the shared
 * ViewHolder, and binding runs onBindViewHolder, then convertWithPosition, then convert. The list
 * is never null, because the constructor and refresh both replace null with an empty list.
 */
package com.dorsario.lock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dorsario.lock.service.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 的通用适配器：每行用同一个布局，子类在 convert（或需要位置时 convertWithPosition）里绑定
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected final Context mContext;
    private final int layoutId;
    protected List<T> mData;

    public CommonAdapter(Context context, int layoutId, List<T> data) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    public abstract void convert(ViewHolder holder, T t);

    public void convertWithPosition(ViewHolder holder, T t, int position) {
        convert(holder, t);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params without attaching it twice.
        return new ViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convertWithPosition(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * 换成新的数据，只显示前 maxCount 项
     */
    public void setData(List<T> data, int maxCount) {
        // setData copies into a new list, so later changes to the caller's list are not shown. For
        // example, five items with maxCount 3 show the first three, and a maxCount above the size
        // shows them all.
        List<T> shown = new ArrayList<>();
        if (data != null) {
            shown.addAll(data.subList(0, Math.min(maxCount, data.size())));
        }
        mData = shown;
        notifyDataSetChanged();
    }

    /**
     * 换成新的数据（同一个列表对象也可以）并重画
     */
    public void refresh(List<T> data) {
        // refresh keeps the caller's own list, so changes made to it appear at the next notify.
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }
}
