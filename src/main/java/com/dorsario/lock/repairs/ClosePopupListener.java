/*
 * Dismisses the activity's photo popup on a click outside its buttons, leaving any chosen photos
 * unchanged.
 */
package com.dorsario.lock.repairs;

import android.view.View;

/**
 * 点击照片菜单按钮以外的区域时关闭菜单。
 */
class ClosePopupListener implements View.OnClickListener {

    private final RepairAddActivity activity;

    ClosePopupListener(RepairAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.popupWindow.dismiss();
    }
}
