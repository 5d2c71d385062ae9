/*
 * Runs messages on the main thread and forwards them to a weakly held callback, dropping them once
 * the callback is collected.
 */
package com.dorsario.baselib.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler，只弱引用回调方（Fragment、Dialog），消息交给它的 handleMessage；
 * 回调方被回收后消息被丢弃，不会因延迟消息而泄漏页面
 */
public class DelayedHandler extends Handler {

    public interface DelayedMessageCallback {
        void handleMessage(Message msg);
    }

    private final WeakReference<DelayedMessageCallback> callbackRef;

    public DelayedHandler(DelayedMessageCallback callback) {
        super(Looper.getMainLooper());
        // The caller must keep a strong reference to the callback elsewhere, or messages may be
        // dropped early.
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        DelayedMessageCallback callback = callbackRef.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
