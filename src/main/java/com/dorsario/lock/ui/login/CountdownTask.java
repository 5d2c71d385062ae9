package com.dorsario.lock.ui.login;

import java.util.TimerTask;

/**
 * Ticks once a second on the timer thread and hands the tick to the button's handler, which
 * updates the text on the main thread.
 */
class CountdownTask extends TimerTask {

    private final TimeButton button;

    CountdownTask(TimeButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        button.tickHandler.sendEmptyMessage(1);
    }
}
