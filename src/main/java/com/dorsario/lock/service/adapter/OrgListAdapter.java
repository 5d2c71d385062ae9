/*
 * SimpleListAdapter for OrgBean rows that keeps a check flag on each bean and offers bulk and
 * single checking, each followed by a refresh. The checked set is read back by scanning the beans'
 * flags in list order.
 */
package com.dorsario.lock.service.adapter;

import android.content.Context;

import com.dorsario.lock.service.been.OrgBean;

import java.util.ArrayList;
import java.util.List;

public abstract class OrgListAdapter extends SimpleListAdapter<OrgBean> {

    public OrgListAdapter(Context context, List<OrgBean> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    public void setAllChecked(boolean checked) {
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).setCheck(checked);
        }
        notifyDataSetChanged();
    }

    public void setChecked(int position, boolean checked) {
        getData().get(position).setCheck(checked);
        notifyDataSetChanged();
    }

    public List<OrgBean> getCheckedItems() {
        List<OrgBean> items = new ArrayList<>();
        for (OrgBean bean : getData()) {
            if (bean.isCheck()) {
                items.add(bean);
            }
        }
        return items;
    }

    public boolean isAllChecked() {
        // An empty list counts as all checked, since both sides are 0.
        return getCount() == getCheckedItems().size();
    }
}
