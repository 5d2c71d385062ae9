/*
 * Advances the button's countdown by one second per message and restores the button once time runs
 * out.
 */
package com.dorsario.lock.ui.login;

import android.os.Handler;
import android.os.Message;

/**
 * 倒计时每秒一次：显示剩余秒数，减去一秒；走完后恢复按钮文字并允许再次点击。
 */
class CountdownHandler extends Handler {

    private final TimeButton button;

    CountdownHandler(TimeButton button) {
        this.button = button;
    }

    @Override
    public void handleMessage(Message msg) {
        // From 3000 ms it shows 3, 2, 1; the fourth tick shows 0, drops to -1000 and at once
        // restores the idle text.
        button.setText(button.remainingMillis / 1000L + button.runningText);
        button.remainingMillis -= 1000;
        if (button.remainingMillis < 0) {
            button.setEnabled(true);
            button.setText(button.idleText);
            button.stopTimer();
        }
    }
}
