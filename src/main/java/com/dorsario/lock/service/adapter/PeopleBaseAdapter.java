/*
 * SimpleListAdapter for PeopleBean rows whose selection state lives in each bean's check flag. The
 * setters change flags and refresh the list, and getCheckedItems collects the flagged beans in
 * list order.
 */
package com.dorsario.lock.service.adapter;

import android.content.Context;

import com.dorsario.lock.service.been.PeopleBean;

import java.util.ArrayList;
import java.util.List;

public abstract class PeopleBaseAdapter extends SimpleListAdapter<PeopleBean> {


    public PeopleBaseAdapter(Context context, List<PeopleBean> items, int layoutResId) {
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

    public List<PeopleBean> getCheckedItems() {
        List<PeopleBean> items = new ArrayList<>();
        for (PeopleBean bean : getData()) {
            if (bean.isCheck()) {
                items.add(bean);
            }
        }
        return items;
    }

    public boolean isAllChecked() {
        // Compares the row count with the number of flagged beans, so an empty list reports true
        // because 0 equals 0.
        return getCount() == getCheckedItems().size();
    }
}
