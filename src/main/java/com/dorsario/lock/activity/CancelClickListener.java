/*
 * Only dismisses UserActivity's avatar popup; no picture action is started.
 */
package com.dorsario.lock.activity;

import android.view.View;

/**
 * 头像菜单的“取消”：关闭菜单。
 */
class CancelClickListener implements View.OnClickListener {

    private final UserActivity activity;

    CancelClickListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.popupWindow.dismiss();
    }
}
