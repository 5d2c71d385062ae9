/*
 * BaseRecyclerAdapter for ServiceBean items whose view holders come from ServiceViewHolder.create,
 * keyed by a folded view type. Binding hands the holder the fragment and the item, then applies
 * the title height given at construction.
 */
package com.dorsario.lock.service.adapter;

import android.view.ViewGroup;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.service.been.ServiceBean;
import com.dorsario.lock.service.holder.BaseViewHolder;
import com.dorsario.lock.service.holder.ServiceViewHolder;
import com.dorsario.lock.util.AppLog;

import java.util.List;

public class ServiceAdapter extends BaseRecyclerAdapter {

    private final BaseFragment fragment;
    public ServiceAdapter(BaseFragment fragment, List<ServiceBean> list, int titleHeight) {
        // The Context constructor leaves the base class's fragment null, so this class keeps its
        // own reference for binding.
        super(fragment.getContext(), list);
        this.mTitleHeight = titleHeight;
        this.fragment = fragment;
    }

    private final int mTitleHeight;

    @Override
    protected void bindHolder(BaseViewHolder holder, int position) {
        bindServiceViewHolder((ServiceViewHolder) holder, position);
    }

    @Override
    protected BaseViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return createServiceViewHolder(parent, viewType);
    }

    protected ServiceViewHolder createServiceViewHolder(ViewGroup parent, int viewType) {
        AppLog.d("ServiceAdapter","viewType = " + viewType);
        return ServiceViewHolder.create(parent, viewType);
    }


    protected void bindServiceViewHolder(ServiceViewHolder holder, int position) {
        AppLog.d("ServiceAdapter","position = " + position);
        holder.bind(fragment, (ServiceBean) getItem(position));
        holder.applyTitleHeight(position, mTitleHeight);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, 7 and 12 become 4, 9 becomes 7 and 11 becomes 9; the shifted values cannot
        // clash with raw 7 or 8 because those were already folded to 4.
        int type = ((ServiceBean)getItem(position)).type;
        // types 4, 7, 8 and 12 share one view type
        if (type == 4 || type == 7 || type == 8 || type == 12) {
            type = 4;
        }

        // types 9 to 11 are shifted down by two
        return type > 8 && type < 12 ? type - 2: type;
    }

}
