/*
 * Adapter that renders repair records by reading the activity's records field on every call rather
 * than keeping its own copy. Because of this, it stays correct after that list object is replaced.
 * Each row shows the repair type, a coloured status, the description, the village and house joined
 * by a hyphen, and the creation time. A new row view is inflated only when no recycled one is
 * offered.
 */
package com.dorsario.lock.repairs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsario.chat.util.DateFormatter;
import com.dorsario.lock.R;
import com.dorsario.lock.repairs.model.RepairRecordModel;

/**
 * 报修记录列表。第一页会整个替换 RepairsRecordActivity.records，所以每次都从界面取列表。
 */
class RepairRecordAdapter extends BaseAdapter {

    private final RepairsRecordActivity activity;

    RepairRecordAdapter(RepairsRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before the first page
        // arrives; getItem and getView are only asked for positions below this count.
        return activity.records == null ? 0 : activity.records.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids shift whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when offered. Type, status text and colour, description, location
        // and time are all set below, so nothing from the previous record carries over.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.repair_record_item, parent, false);
        }
        RepairRecordModel record = activity.records.get(position);
        TextView type = (TextView) convertView.findViewById(R.id.record_type);
        TextView status = (TextView) convertView.findViewById(R.id.record_status);
        TextView describe = (TextView) convertView.findViewById(R.id.record_describe);
        TextView location = (TextView) convertView.findViewById(R.id.record_location);
        TextView time = (TextView) convertView.findViewById(R.id.record_time);

        // Type codes 1 to 4 map to water, power, gas and gate labels; any other code, such as 99,
        // shows the other label.
        switch (record.getMendType()) {
            case 1:
                type.setText(R.string.repair_type_water);
                break;
            case 2:
                type.setText(R.string.repair_type_power);
                break;
            case 3:
                type.setText(R.string.repair_type_gas);
                break;
            case 4:
                type.setText(R.string.repair_type_gate);
                break;
            default:
                type.setText(R.string.repair_type_other);
                break;
        }
        // Statuses 0, 1 and 2 each get their own text and colour; any other value falls into the
        // status 3 text and colour.
        switch (record.getStatus()) {
            case 0:
                status.setText(R.string.repair_status_0);
                status.setTextColor(activity.getResources().getColor(R.color.mend_code_0));
                break;
            case 1:
                status.setText(R.string.repair_status_1);
                status.setTextColor(activity.getResources().getColor(R.color.mend_code_1));
                break;
            case 2:
                status.setText(R.string.repair_status_2);
                status.setTextColor(activity.getResources().getColor(R.color.mend_code_2));
                break;
            default:
                status.setText(R.string.repair_status_3);
                status.setTextColor(activity.getResources().getColor(R.color.mend_code_3));
                break;
        }
        describe.setText(record.getDescribe());
        location.setText(record.getVillageName() + "-" + record.getHouseName());
        // CreateDateTime 以秒为单位
        time.setText(DateFormatter.format(record.getCreateDateTime() * 1000L));
        return convertView;
    }
}
