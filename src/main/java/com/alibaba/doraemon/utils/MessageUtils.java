/*
 * Wraps a Runnable in a Message whose callback is a MessageRunnable, so that running the message
 * notifies registered listeners before and after the work and, on API 18 and later, brackets the
 * work in a systrace section. obtainMessage builds the Message, binds it back into its wrapper,
 * then fires the recycled and send events. When run, the wrapper executes either the wrapped
 * Runnable or, if there is none, the bound message's target handler. Listeners live in one static
 * copy-on-write list shared by every wrapper, and the reflective Handler.mCallback and
 * Message.callback fields are resolved once at class load.
 */
package com.alibaba.doraemon.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Trace;
import android.util.Log;

import com.alibaba.doraemon.DoraemonLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageUtils {

    public interface MessageLifeCycleListener {
        void onMessageSend(Message m);
        void onMessageBeforeExe(Message m);
        void onMessageAfterExe(Message m);
        void onMessageRecycled(Message m);
    }

    private static final String TAG = "MessageUtils";

    private static Field sHandlerCallbackField = null;
    private static Field sMessageCallbackFiled = null;
    /**
     * Copy-on-write lets listeners register or unregister while another thread iterates in run or
     * obtainMessage, without a ConcurrentModificationException.
     */
    private static List<MessageLifeCycleListener> sListeners = new CopyOnWriteArrayList<>();

    /**
     * Set as the Message's callback, holding a back-reference to that same Message so listeners
     * and the handler path can reach it.
     */
    static class MessageRunnable implements Runnable {
        private Runnable mRunnable;
        private Message mMessage;
        MessageRunnable(Runnable runnable) {
            mRunnable = runnable;
        }

        /**
         * Called only after Message.obtain, since the message needs this runnable first; until
         * then mMessage is null and listeners receive null.
         */
        public void bindMessage(Message message) {
            mMessage = message;
        }

        @Override
        public void run() {
            DoraemonLog.d(TAG, "MessageRunnable run !");
            for (MessageLifeCycleListener listener : sListeners) {
                listener.onMessageBeforeExe(mMessage);
            }

            try {
                if (mRunnable != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        Trace.beginSection(mRunnable.getClass().getName());
                    }
                    mRunnable.run();
                } else if (mMessage != null) {
                    Handler target = mMessage.getTarget();
                    if (target == null) {
                        return;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        Trace.beginSection(target.getClass().getName() + "/" + mMessage.what);
                    }

                    // Prefers the handler's Callback, falling back to handleMessage, and returns
                    // early so the dispatchMessage path below is skipped; an access failure falls
                    // through to that path.
                    if (sHandlerCallbackField != null) {
                        try {
                            Handler.Callback callback = (Handler.Callback) sHandlerCallbackField.get(target);
                            if (callback != null) {
                                callback.handleMessage(mMessage);
                            } else {
                                target.handleMessage(mMessage);
                            }
                            return;
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                    if (sMessageCallbackFiled != null) {
                        try {
                            // Clear the message's runnable so dispatchMessage routes to the handler
                            sMessageCallbackFiled.set(mMessage, null);
                            target.dispatchMessage(mMessage);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.e(TAG, "message runnable is not binded with message");
                }
            }
            finally {
                // Runs even when the work throws or returns early, so after-execution listeners
                // always pair with the before-execution calls.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    Trace.endSection();
                }
                for (MessageLifeCycleListener listener : sListeners) {
                    listener.onMessageAfterExe(mMessage);
                }
            }
        }
    }

    static {
        // Reflective access to Handler.mCallback and Message.callback
        try {
            sHandlerCallbackField = Handler.class.getDeclaredField("mCallback");
            sHandlerCallbackField.setAccessible(true);
            sMessageCallbackFiled = Message.class.getDeclaredField("callback");
            sMessageCallbackFiled.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    public static Message obtainMessage(Runnable runnable) {
        MessageRunnable r = new MessageRunnable(runnable);
        // The message has no target handler here, so a caller must supply one before the handler
        // branch in run can do anything.
        Message m = Message.obtain(null, r);
        r.bindMessage(m);
        // Listeners see the recycled event first, then the send event, both on the calling thread
        // and before the message is posted anywhere.
        for (MessageLifeCycleListener listener : sListeners) {
            listener.onMessageRecycled(m);
        }
        for (MessageLifeCycleListener listener : sListeners) {
            listener.onMessageSend(m);
        }
        return m;
    }

    /**
     * A listener added twice is called twice per event; each unregister call removes one
     * occurrence.
     */
    public static void regMessageExeListener(MessageLifeCycleListener listener) {
        sListeners.add(listener);
    }

    public static void unRegMessageExeListener(MessageLifeCycleListener listener) {
        sListeners.remove(listener);
    }
}
