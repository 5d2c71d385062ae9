/*
 * Wraps a BaseRecyclerAdapter and appends one extra row after its items, inflated from
 * fragment_service_bottom into a FooterViewHolder. Counts, view types, creation and binding all
 * delegate to the wrapped adapter except at that last position.
 */
package com.dorsario.lock.service.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dorsario.lock.R;
import com.dorsario.lock.service.holder.BaseViewHolder;
import com.dorsario.lock.service.holder.FooterViewHolder;

public class HeaderWrapperAdapter extends RecyclerView.Adapter {

    // a view type no wrapped adapter uses, for the extra item after the wrapped items
    private static final int FOOTER_VIEW_TYPE = Integer.MIN_VALUE;

    private final BaseRecyclerAdapter wrapped;
    public HeaderWrapperAdapter(BaseRecyclerAdapter wrapped) {
        this.wrapped = wrapped;
    }

    public BaseViewHolder createViewHolderWithFooter(ViewGroup parent, int viewType) {
        return viewType == FOOTER_VIEW_TYPE ? new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_service_bottom, parent, false)) :
                wrapped.createItemViewHolder(parent, viewType);
    }

    public void bindViewHolderWithFooter(BaseViewHolder holder, int position) {
        // The extra last row binds nothing; positions below the wrapped count go to the wrapped
        // adapter unchanged.
        if (position < wrapped.getItemCount()) {
            wrapped.bindItemViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolderWithFooter((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolderWithFooter(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // With three wrapped items the count is four and position 3 gets the footer type; an empty
        // wrapped adapter still shows the footer at position 0.
        return position == wrapped.getItemCount() ? FOOTER_VIEW_TYPE : wrapped.getItemViewType(position);
    }
}
