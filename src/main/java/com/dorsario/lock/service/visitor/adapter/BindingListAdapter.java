/*
 * Supplies rows for a list by inflating a single layout resource for each new row and handing the
 * filling of the row to an ItemBinder. Each new row gets a ViewHolder stored as its view tag. A
 * recycled row reads that holder back, has its position updated, and is then passed to bind with
 * the item at that position.
 */
package com.dorsario.lock.service.visitor.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.ptr.adapter.BaseListAdapter;
import com.dorsario.lock.service.common.ViewHolder;

public class BindingListAdapter<V> extends BaseListAdapter {
    /**
     * Called on every getView. Because the field is a raw type, items reach bind unchecked.
     */
    public ItemBinder binder;
    private int layoutRes;

    public BindingListAdapter(int layoutRes, ItemBinder binder) {
        this.layoutRes = layoutRes;
        this.binder = binder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            ViewDataBinding inflate = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutRes, parent, false);
            // Fall back to a plain inflate when the layout is not a data binding layout
            if (inflate != null) {
                convertView = inflate.getRoot();
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            }
            viewHolder = new ViewHolder(parent.getContext(), convertView);
            convertView.setTag(viewHolder);
        } else {
            // Every view this adapter creates is tagged before it is returned, so a recycled view
            // carries a ViewHolder.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every call because a recycled holder still holds the position of the row it last
        // showed.
        viewHolder.setPosition(position);
        binder.bind(viewHolder, getItem(position));
        return convertView;
    }

    public interface ItemBinder<T> {
        void bind(ViewHolder holder, T item);
    }
}
