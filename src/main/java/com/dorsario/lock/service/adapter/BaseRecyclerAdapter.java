/*
 * Base RecyclerView adapter over a list of T that routes creation and binding to the typed hooks
 * newViewHolder and bindHolder, casting the framework's raw holders to H. Binding also installs a
 * row click handler that first calls onItemClick, then the optional OnItemClickListener.
 * Subclasses can withhold the click handler per position through isItemClickable.
 */
package com.dorsario.lock.service.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.service.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, H extends BaseViewHolder<T>> extends RecyclerView.Adapter {
    private final Context mContext;
    private final LayoutInflater mInflater;
    private List<T> items;
    private BaseFragment fragment;

    private OnItemClickListener itemClickListener;

    public BaseRecyclerAdapter(Context context) {
        this(context, null);
    }

    /**
     * Only this constructor sets the fragment returned by getFragment; with the other two it stays
     * null.
     */
    public BaseRecyclerAdapter(BaseFragment fragment, List<T> items) {
        this(fragment.getContext(), items);
        this.fragment = fragment;
    }

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.mContext = context.getApplicationContext();
        this.mInflater = LayoutInflater.from(context);
        this.items = items;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so an adapter built with the one-argument constructor shows
        // nothing until setItems is called.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    protected abstract H newViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindHolder(H holder, int position);

    public BaseViewHolder<T> createItemViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public void bindItemViewHolder(final BaseViewHolder holder, final int position) {
        bindHolder((H) holder, position);
        if (isItemClickable(position)) {
            // onItemClick receives the position captured at bind time, while the listener gets
            // getAdapterPosition() read at click time, which can differ if items move without a
            // rebind.
            holder.itemView.setOnClickListener(view -> {
                onItemClick((BaseViewHolder<T>) holder, position);
                if (itemClickListener != null) {
                    itemClickListener.onItemChildClick((ViewGroup) view.getParent(),
                            view, holder.getAdapterPosition());
                }
            });
        }
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    public T getItem(int i) {
        return items.get(i);
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        // Copies into a fresh ArrayList, so later changes to the caller's list do not reach the
        // adapter; null yields an empty list.
        this.items = new ArrayList<T>();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    protected void onItemClick(BaseViewHolder<T> holder, int position) {

    }

    protected boolean isItemClickable(int position) {
        return true;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public static interface OnItemClickListener {
        void onItemChildClick(ViewGroup parent, View childView, int position);
    }

}
