/*
 * Hooks this process's LocalBroadcastManager by reflection. Its pending-broadcast list is swapped
 * for a PendingBroadcastsList holding the same entries, and its handler for a HandlerProxy on the
 * same looper. After the original handler has run pending broadcasts, the proxy drops one transfer
 * reference on the thread's trace id and unbinds the id from the thread.
 */
package com.alibaba.doraemon.impl.trace.hook;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.trace.TraceId;
import com.alibaba.doraemon.utils.ReflectUtils;

import java.util.ArrayList;

public class BroadcastIntercept {

    private static final String TAG = "BroadcastIntercept";

    public static void intercept(Context context) {
        injectLocalBroadcastHandler(context);
    }

    private static void injectLocalBroadcastHandler(Context context) {
        try {
            ArrayList pendingBroadcasts = (ArrayList) ReflectUtils
                    .getProperty(LocalBroadcastManager.getInstance(context), "mPendingBroadcasts");
            PendingBroadcastsList list = new PendingBroadcastsList();
            // Existing entries are copied over so broadcasts queued before the swap are still
            // delivered.
            list.addAll(pendingBroadcasts);
            ReflectUtils.setProperty(LocalBroadcastManager.getInstance(context), "mPendingBroadcasts", list);

            // 替换handler，处理发送消息前后的事件
            Handler realHandler = (Handler) ReflectUtils.getProperty(LocalBroadcastManager.getInstance(context),
                    "mHandler");
            // The proxy is built on the real handler's looper, so messages are handled on the same
            // thread as before.
            HandlerProxy proxy = new HandlerProxy(realHandler);
            ReflectUtils.setProperty(LocalBroadcastManager.getInstance(context), "mHandler", proxy);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // Field lookup or access failures only print a stack trace, and intercept returns
            // normally.
            e.printStackTrace();
        }
    }

    // Delegates to the real handler, then releases the thread's trace id after pending broadcasts ran
    static class HandlerProxy extends Handler {

        /**
         * Value compared against msg.what after dispatch to detect the run-pending-broadcasts
         * message.
         */
        static final int MSG_EXEC_PENDING_BROADCASTS = 1;

        private Handler mRealHandler;

        public HandlerProxy(Handler realHandler) {
            super(realHandler.getLooper());
            this.mRealHandler = realHandler;
        }

        @Override
        public void handleMessage(Message msg) {
            synchronized (this) {
                if (mRealHandler != null) {
                    // Outside debug mode, exceptions from receivers are printed and swallowed; in
                    // debug mode they propagate.
                    if (Doraemon.MODE_DEBUG != Doraemon.getRunningMode()) {
                        try {
                            mRealHandler.dispatchMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        mRealHandler.dispatchMessage(msg);
                    }

                    if (msg.what == MSG_EXEC_PENDING_BROADCASTS) {
                        String tid = TraceId.getThreadTraceId();
                        if (!TextUtils.isEmpty(tid)) {
                            // Releases one transfer reference of the id bound to this thread by
                            // the time dispatch returns, then unbinds it.
                            TraceId.getTraceIdRef(tid, "h").decTransferRef();
                            TraceId.setThreadTraceId(null);
                        }
                    }
                }
            }
        }
    }
}
