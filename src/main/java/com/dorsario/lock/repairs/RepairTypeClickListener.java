/*
 * Returns the tapped repair type to the caller with result code 22 and closes the picker.
 */
package com.dorsario.lock.repairs;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/**
 * 选中报修类型后以结果码 22 返回 "typeId"（1 水、2 电、3 气、4 门锁、99 其他）和 "type"（名称）。
 */
class RepairTypeClickListener implements OnItemClickListener {

    /**
     * Indexed by row position, so typeNames must list names in this same order with at most five
     * entries; for example, position 4 returns 99.
     */
    private static final String[] TYPE_IDS = {"1", "2", "3", "4", "99"};

    private final RepairTypeActivity activity;

    RepairTypeClickListener(RepairTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("typeId", TYPE_IDS[position]);
        intent.putExtra("type", activity.typeNames.get(position));
        activity.setResult(22, intent);
        activity.finish();
    }
}
