/*
 * Stores the toggle state through PrefsUtil as the integer flag 1 or 0. It then shows the matching
 * status string, using the settings activity's shared prefs and statusText fields, which must be
 * set up before the first toggle.
 */
package com.dorsario.lock.activity;

import com.dorsario.lock.R;
import com.dorsario.lock.util.PrefsUtil;
import com.zcw.togglebutton.ToggleButton;

/**
 * 震动开关：开为 1，关为 0，存入 "isOpen" 并更新状态文字。
 */
class OpenToggleListener implements ToggleButton.OnToggleChanged {

    private final NewSettingActivity activity;

    OpenToggleListener(NewSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggle(boolean on) {
        if (on) {
            PrefsUtil.saveOpenFlag(activity.prefs, 1);
            activity.statusText.setText(activity.getString(R.string.open_status));
        } else {
            PrefsUtil.saveOpenFlag(activity.prefs, 0);
            activity.statusText.setText(activity.getString(R.string.close_status));
        }
    }
}
