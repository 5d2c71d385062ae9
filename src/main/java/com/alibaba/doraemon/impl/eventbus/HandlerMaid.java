/*
 * Wraps a Handler.Callback in a Handler whose message delivery follows one activity's lifecycle.
 * Callers post to the Handler returned by toHandler, and every send is reported to EventButlerImpl
 * with state 1. Messages that arrive while the activity is stopped are copied and held, and
 * onActivityResumed runs the held ones through the callback with states 2 and 3.
 * onActivityDestroyed reports held messages with state 4, drops them and the callback, and
 * unregisters. handleMessage, resume and destroy share the HandlerMaid's lock.
 */
package com.alibaba.doraemon.impl.eventbus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Trace;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 监控事件状态: 1 发送, 2 处理前, 3 处理后, 4 丢弃
 */
public class HandlerMaid extends ActivityLifecycleCallbacksCompat {

    private Activity                    mActivity;
    private Handler.Callback            mCallback;
    private Handler                     mHandler;
    private boolean                     mIsStoped   = false;
    private @SuppressLint("UseSparseArrays")
    Map<Integer, Message>   mMessages   = new HashMap<Integer, Message>();

    public HandlerMaid(Activity act, Handler.Callback callback, Looper looper){
        this.mActivity = act;
        this.mCallback = callback;

        // With no looper, the no-argument Handler constructor binds to the constructing thread's
        // Looper and fails if that thread has none.
        if (looper == null) {
            mHandler = new HandlerProxy();
        } else {
            mHandler = new HandlerProxy(looper);
        }

        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        lifecycleMonitor.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Returns the same HandlerProxy on every call; messages must be sent through it for the
     * monitoring and holding to apply.
     */
    public Handler toHandler() {
        return this.mHandler;
    }

    @SuppressLint("HandlerLeak")
    class HandlerProxy extends Handler {

        public HandlerProxy(Looper looper) {
            super(looper);
        }

        public HandlerProxy() {
            super();
        }

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            // sendMessage, sendMessageDelayed and the post variants reach this method in Handler,
            // so each one is reported as sent.
            EventButlerImpl.notifyThreadMonitor(msg , 1);
            return super.sendMessageAtTime(msg, uptimeMillis);
        }

        @Override
        public void handleMessage(Message msg) {
            // This locks on the HandlerMaid, the same lock that resume and destroy use.
            synchronized (HandlerMaid.this) {
                // After destroy the callback is null, so late messages are dropped without any
                // further report.
                if (mCallback != null) {
                    if (mIsStoped) {
                        // A copy is stored because the Looper recycles the original once
                        // handleMessage returns.
                        mMessages.put(msg.what, Message.obtain(msg));
                    } else {
                        EventButlerImpl.notifyThreadMonitor(msg , 2);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            try {
                                Trace.beginSection(mCallback.getClass().getName());
                                mCallback.handleMessage(msg);
                            } finally {
                                Trace.endSection();
                            }
                        } else {
                            mCallback.handleMessage(msg);
                        }
                        EventButlerImpl.notifyThreadMonitor(msg , 3);
                    }
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityCreated(android.app.Activity, android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    	
    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityStarted(android.app.Activity)
     */
    @Override
    public void onActivityStarted(Activity activity) {
    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityResumed(android.app.Activity)
     */
    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (this) {
            if (activity == mActivity) {
                mIsStoped = false;
                
                // Held messages run on the thread delivering the lifecycle callback, not through
                // mHandler's Looper, and in HashMap order.
                if(mMessages.size() != 0){
                    Iterator<Message> iter = mMessages.values().iterator();
                    while(iter.hasNext()) {
                        Message msg = iter.next();
                        EventButlerImpl.notifyThreadMonitor(msg , 2);
                        
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            try {
                                // The trace name is the handler class plus what, or the Runnable's
                                // class when the message was posted.
                                String traceName = mHandler.getClass().getName() + "/" + msg.what;
                                if (msg.getCallback() != null) {
                                    traceName = msg.getCallback().getClass().getName();
                                }
                                Trace.beginSection(traceName);
                                this.mCallback.handleMessage(msg);
                            } finally {
                                Trace.endSection();
                            }
                        } else {
                            this.mCallback.handleMessage(msg);
                        }

                        EventButlerImpl.notifyThreadMonitor(msg , 3);

                        // Removal comes after handling; if the callback throws, the exception
                        // leaves this method and this message and any later ones stay held.
                        iter.remove();
                    }
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityPaused(android.app.Activity)
     */
    @Override
    public void onActivityPaused(Activity activity) {
    	
    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityStopped(android.app.Activity)
     */
    @Override
    public void onActivityStopped(Activity activity) {
        // 仅当所属 Activity 停止时才暂停消息分发
        if (activity == mActivity) {
            mIsStoped = true;
        }
    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivitySaveInstanceState(android.app.Activity, android.os.Bundle)
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    	
    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityDestroyed(android.app.Activity)
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (this) {
        	if(activity == mActivity) {
        		// Clearing the callback makes handleMessage ignore anything still queued on
        		// mHandler.
        		mCallback = null;
        		mActivity = null;

        		if(mMessages.size() != 0){
                    Iterator<Message> mMessagesIter = mMessages.values().iterator();
                    while(mMessagesIter.hasNext()){
                        // Each held message is reported as discarded with state 4 before it is
                        // removed.
                        EventButlerImpl.notifyThreadMonitor(mMessagesIter.next(), 4);
                        mMessagesIter.remove();
                    }
                }
                mMessages.clear();

                LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
		        // Unregistering ends lifecycle tracking; the Handler can still be sent to, but it
		        // no longer delivers to any callback.
		        lifecycleMonitor.unregisterActivityLifecycleCallbacks(this);
        	}
        }
    }
}
