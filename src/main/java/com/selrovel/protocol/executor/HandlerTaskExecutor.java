/*
 * Runs every queued task on one started HandlerThread named "ioWorker", so posted work runs
 * serially on it and cancel drops pending callbacks.
 */
package com.selrovel.protocol.executor;

import android.os.Handler;
import android.os.HandlerThread;

public class HandlerTaskExecutor extends TaskExecutor {

    Handler handler;

    public HandlerTaskExecutor() {
        HandlerThread ioHandlerThread = new HandlerThread("ioWorker");
        ioHandlerThread.start();
        // The Handler is built only after start(), because before that the thread has no looper.
        handler = new Handler(ioHandlerThread.getLooper());
    }

    @Override
    protected void post(Runnable task) {
        handler.post(task);
    }

    @Override
    protected void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    @Override
    public void cancel(Runnable task) {
        handler.removeCallbacks(task);
    }
}
