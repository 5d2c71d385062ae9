/*
 * Dynamic-proxy handler placed in front of an activity-manager object. broadcastIntent calls get
 * the current thread's trace id stored in the intent extra com.alibaba.doraemon.TRACEID.
 * registerReceiver calls have the receiver dispatcher's handler field replaced by
 * HandlerReceiverProxy, which reads the id back from the intent when a broadcast is posted. Calls
 * other than equals are forwarded to the delegate under this handler's lock, and the three
 * reflected fields are cached statically after their first lookup.
 */
package com.alibaba.doraemon.impl.trace.hook;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.impl.trace.TraceId;
import com.alibaba.doraemon.impl.trace.TraceIdTransmitter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class IActivityManagerMaid implements InvocationHandler {

    private static final String TAG = "IActivityManagerMaind";

    private Object mDelegate;

    public IActivityManagerMaid(Object delegate) {
        mDelegate = delegate;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException,
            InvocationTargetException {
        synchronized (this) {
            // Answered locally: two proxies are equal when their invocation handlers are equal,
            // and a non-proxy argument gives false.
            if ("equals".equals(method.getName())) {
                boolean result = false;
                if (Proxy.isProxyClass(args[0].getClass())) {
                    result = Proxy.getInvocationHandler(proxy).equals(Proxy.getInvocationHandler(args[0]));
                }
                return result;
            }
            // With no delegate, every call other than equals returns null.
            if (mDelegate == null) {
                return null;
            }
            if ("broadcastIntent".equals(method.getName())) {
                // The intent is taken from the second argument, and the extra is added only when
                // the thread has a trace id.
                if (args[1] instanceof Intent) {
                    DoraemonLog.d(TAG, "args[1] is a intent !");
                    Intent intent = (Intent) args[1];
                    String tid = TraceId.getThreadTraceId();

                    if (!TextUtils.isEmpty(tid)) {
                        intent.putExtra("com.alibaba.doraemon.TRACEID", tid);
                    }
                } else {
                    DoraemonLog.e(TAG, "args[1] is not a intent !");
                }

            } else if ("registerReceiver".equals(method.getName())) {

                try {

                    // Found on the class of the receiver passed as the third argument and cached
                    // for all later registrations.
                    if (sInnerReceiver_mDispatcher == null) {
                        sInnerReceiver_mDispatcher = args[2].getClass().getDeclaredField("mDispatcher");
                        sInnerReceiver_mDispatcher.setAccessible(true);
                    }
                    if (sInnerReceiver_mDispatcher != null && sReceiverDispatcher_mActivityThread == null
                            && args[2] != null) {
                        // mDispatcher holds a WeakReference to the dispatcher, whose class
                        // supplies the handler field, also cached.
                        sReceiverDispatcher_mActivityThread = ((WeakReference) sInnerReceiver_mDispatcher.get(args[2]))
                                .get().getClass().getDeclaredField("mActivityThread");
                        sReceiverDispatcher_mActivityThread.setAccessible(true);
                    }

                    if (sInnerReceiver_mDispatcher != null && sReceiverDispatcher_mActivityThread != null
                            && args[2] != null) {
                        // The dispatcher's handler is wrapped, so each broadcast it would post
                        // passes through HandlerReceiverProxy first.
                        Object ld = ((WeakReference) sInnerReceiver_mDispatcher.get(args[2])).get();
                        sReceiverDispatcher_mActivityThread.set(
                                ld,
                                new HandlerReceiverProxy((Handler) sReceiverDispatcher_mActivityThread.get(ld),
                                        Looper.getMainLooper()));
                    }
                } catch (Exception e) {
                    // A reflection failure is only logged, and the registration still reaches the
                    // delegate.
                    DoraemonLog.e("IActivityManagerMaid", "exception==>" + e.getMessage());
                }
            }

            try {
                return method.invoke(mDelegate, args);
            } catch (InvocationTargetException e) {
                // The delegate's own exception is rethrown without the reflection wrapper; the
                // wrapper is thrown only when no cause is present.
                Throwable cause = e.getTargetException();
                if (cause != null) {
                    IActivityManagerMaid.<RuntimeException>throwUnchecked(cause);
                }
                throw e;
            }
        }

    }

    private static Field sInnerReceiver_mDispatcher = null;

    private static Field sReceiverDispatcher_mActivityThread = null;

    private static Field sArgs_mCurIntent;

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    class HandlerReceiverProxy extends Handler {

        private Handler mRealHandler;

        public HandlerReceiverProxy(Handler realHandler, Looper looper) {
            super(looper);
            this.mRealHandler = realHandler;
        }

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            Runnable runnable;
            try {
                runnable = msg.getCallback();
                if (sArgs_mCurIntent == null) {
                    // Looked up on the first callback's class and reused for all later messages.
                    sArgs_mCurIntent = runnable.getClass().getDeclaredField("mCurIntent");
                    sArgs_mCurIntent.setAccessible(true);
                }
                if (sArgs_mCurIntent != null) {
                    TraceId.setThreadTraceId(((Intent) sArgs_mCurIntent.get(runnable))
                            .getStringExtra("com.alibaba.doraemon.TRACEID"));
                }
                if (mRealHandler == null) {
                    msg = Message.obtain(mRealHandler, TraceIdTransmitter.wrapRunnable(runnable));
                    return super.sendMessageAtTime(msg, uptimeMillis);
                } else {
                    // Posts the wrapped runnable to the original handler, so delivery stays on
                    // that handler's thread.
                    return mRealHandler.post(TraceIdTransmitter.wrapRunnable(runnable));
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } finally {
                TraceId.setThreadTraceId(null);
            }
            // Reached only when a field lookup or access failed; the unchanged message goes to
            // this handler on the main looper.
            return super.sendMessageAtTime(msg, uptimeMillis);
        }

    }
}
