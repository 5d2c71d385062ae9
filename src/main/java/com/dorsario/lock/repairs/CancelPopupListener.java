/*
 * Dismisses the activity's shared photo popup when its cancel button is clicked, without picking
 * any photo source.
 */
package com.dorsario.lock.repairs;

import android.view.View;

/**
 * 照片菜单的“取消”：关闭菜单。
 */
class CancelPopupListener implements View.OnClickListener {

    private final RepairAddActivity activity;

    CancelPopupListener(RepairAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.popupWindow.dismiss();
    }
}
