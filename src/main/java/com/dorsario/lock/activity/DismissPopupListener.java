package com.dorsario.lock.activity;

import android.view.View;

/**
 * A tap on the dimmed area around the avatar menu closes it.
 */
class DismissPopupListener implements View.OnClickListener {

    private final UserActivity activity;

    DismissPopupListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.popupWindow.dismiss();
    }
}
