/*
 * Renders check-in records as list rows, one per CheckInBean, showing its sign time and name.
 * Inflated rows are reused through a ViewHolder kept in each row's tag.
 */
package com.dorsario.lock.community.attcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.component.ptr.adapter.BaseListAdapter;
import com.dorsario.lock.R;
import com.dorsario.lock.community.attcard.bean.CheckInBean;

import java.util.ArrayList;

public class CheckInAdapter extends BaseListAdapter<CheckInBean> {

    private LayoutInflater mInflater;

    public CheckInAdapter(Context context){
        // mData is an inherited field; it is set here to an empty list rather than left null.
        mData = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so item_attendance is inflated
        // and its two TextViews are cached in the tag. Otherwise the cached holder is reused. The
        // cast works because every row this adapter creates carries a ViewHolder tag.
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_attendance, null);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_record_time);
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.tv_record_address);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CheckInBean checkInBean = getItem(position);
        viewHolder.timeView.setText(checkInBean.signTime);
        viewHolder.addressView.setText(checkInBean.name);
        return convertView;
    }
    /**
     * Holds one row's looked-up views so that rebinding skips findViewById.
     */
    class ViewHolder{
        TextView timeView;

        TextView addressView;
    }
}
