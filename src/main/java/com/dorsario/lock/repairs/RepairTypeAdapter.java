/*
 * Adapter listing the activity's typeNames, one name per row; it reads the list on each call, so
 * it reflects its current contents.
 */
package com.dorsario.lock.repairs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsario.lock.R;

/**
 * 报修类型列表，每行一个类型名称。
 */
class RepairTypeAdapter extends BaseAdapter {

    private final RepairTypeActivity activity;

    RepairTypeAdapter(RepairTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.typeNames.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.typeNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, and RepairTypeClickListener maps that same position to a
        // type id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when offered, since only the name text differs between rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.repair_type_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.repair_type_name)).setText(activity.typeNames.get(position));
        return convertView;
    }
}
