/*
 * Opens the detail screen for the tapped repair record under request code 13.
 */
package com.dorsario.lock.repairs;

import android.content.Intent;
import android.view.View;

import com.dorsario.lock.pulllistview.FreshListView;

/**
 * 点击一条报修记录，打开报修详情（请求码 13，返回后刷新列表）。
 */
class RecordItemClickListener implements FreshListView.OnItemClickListener {

    private final RepairsRecordActivity activity;

    RecordItemClickListener(RepairsRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(FreshListView parent, View view, int position, long id) {
        Intent intent = new Intent(activity, RepairDetailedActivity.class);
        // The position indexes the activity's current records list directly, so it must match the
        // rows the adapter shows.
        intent.putExtra("record", activity.records.get(position));
        activity.startActivityForResult(intent, 13);
    }
}
