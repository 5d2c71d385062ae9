package com.dorsario.lock.service.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dorsario.lock.R;
import com.dorsario.lock.service.holder.BaseViewHolder;
import com.dorsario.lock.service.holder.FooterViewHolder;

/**
 * Adds one footer row after the wrapped adapter's items.
 */
public class HeaderWrapperAdapter extends RecyclerView.Adapter {

    private final BaseRecyclerAdapter wrapped;
    public HeaderWrapperAdapter(BaseRecyclerAdapter wrapped) {
        this.wrapped = wrapped;
    }

    // view type 0 is the extra item after the wrapped items
    public BaseViewHolder createViewHolderWithFooter(ViewGroup parent, int viewType) {
        return viewType == 0 ? new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_service_bottom, parent, false)) :
                wrapped.createItemViewHolder(parent, viewType);
    }

    public void bindViewHolderWithFooter(BaseViewHolder holder, int position) {
        // The footer position is past the wrapped count, so nothing is bound for it.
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
        // The wrapped adapter must never use view type 0, or its rows would be given footer
        // holders.
        return position == wrapped.getItemCount() ? 0 : wrapped.getItemViewType(position);
    }
}
