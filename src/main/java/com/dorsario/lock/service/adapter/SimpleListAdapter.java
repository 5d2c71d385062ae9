/*
 * Base ListView adapter that inflates one layout per row, caches a ViewHolder in the row's tag and
 * hands each item to the subclass through bindItem and bindViewHolder. The list passed in is
 * stored as is and backs the count, the items and the ids.
 */
package com.dorsario.lock.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorsario.lock.service.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleListAdapter<T> extends BaseAdapter {

    private Context mContext;
    private List<T> items;
    private int layoutResId;
    private LayoutInflater inflater;

    public SimpleListAdapter(Context context, List<T> items, int layoutResId) {
        this.mContext = context;
        this.items = items;
        this.layoutResId = layoutResId;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they do not stay with an item when the data changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);
            viewHolder = new ViewHolder(parent.getContext(), convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        bindItem(viewHolder, getItem(position), position);
        return convertView;
    }

    /**
     * Hook that also receives the position; by default it drops the position and calls
     * bindViewHolder.
     */
    public void bindItem(ViewHolder viewHolder, T item, int position) {
        bindViewHolder(viewHolder, item);
    }

    public abstract void bindViewHolder(ViewHolder viewHolder, T item);

    public void setData(List<T> items) {
        // Because the constructor stored the caller's list itself, this clears and refills that
        // same list object rather than replacing it; a null current list is first replaced by a
        // new ArrayList.
        if (this.items == null) {
            this.items = new ArrayList<T>();
        } else {
            this.items.clear();
        }
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return items;
    }
}
