/*
 * Forwards calls made on a dynamic proxy to a delegate object while following one activity's
 * lifecycle. The constructor registers with the lifecycle monitor. While that activity is stopped,
 * invoke records each call instead of running it, and onActivityResumed replays the recorded calls
 * on the delegate. onActivityDestroyed drops the delegate, the activity and any pending calls,
 * then unregisters. invoke, resume and destroy all synchronize on this instance, so a replay never
 * interleaves with a live call.
 */
package com.alibaba.doraemon.impl.eventbus;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Trace;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CallbackMaid extends ActivityLifecycleCallbacksCompat implements InvocationHandler {

    private Activity                mActivity;
    private Object                  mDelegate;
    private boolean                 mIsStoped   = false;
    /**
     * Keyed by method.toGenericString(), so only the latest call per method is kept: calling
     * update(1) and then update(2) while stopped leaves just update(2) to replay. Because this is
     * a HashMap, replay order is not call order.
     */
    private Map<String, Action>     mActions = new HashMap<String, Action>();

    public CallbackMaid(Object delegate, Activity act){
        this.mDelegate = delegate;
        this.mActivity = act;

        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        lifecycleMonitor.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Object result = null;
        synchronized (this) {
            // equals is answered here even after destroy; hashCode, toString and every other
            // method reach the delegate only while one is set.
            if("equals".equals(method.getName())) {
                if(args[0] != null && Proxy.isProxyClass(args[0].getClass())) {
                    // 两个代理对象的 InvocationHandler 相同即视为相等
                    result = Proxy.getInvocationHandler(proxy).equals(Proxy.getInvocationHandler(args[0]));
                } else {
                    result = false;
                }
            } else if(mDelegate != null) {
                if (mIsStoped) {
                    // Deferred calls return null, or the default value for a primitive return type.
                    mActions.put(method.toGenericString(), new Action(method, args));
                    result = defaultValue(method.getReturnType());
                } else {
                    
                    try {
                        // android.os.Trace exists from API 18, so older devices call the delegate
                        // without tracing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            try {
                                Trace.beginSection(mDelegate.getClass().getName() + "." + method.getName());
                                result = method.invoke(mDelegate, args);
                            } finally {
                                Trace.endSection();
                            }
                        } else {
                            result = method.invoke(mDelegate, args);
                        }
                    } catch (InvocationTargetException e) {
                        // Rethrows the delegate's own exception rather than the reflection
                        // wrapper, so callers of the proxy see what the delegate threw.
                        CallbackMaid.<RuntimeException>throwCause(e.getCause() != null ? e.getCause() : e);
                    }
                }
            } else {
                result = defaultValue(method.getReturnType());
            }
        }
        
        return result;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		
	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {
		synchronized (this) {
			if (activity == mActivity) {
				mIsStoped = false;
				if(mActions.size()!=0){
					Iterator<Action> mActionsIter = mActions.values().iterator();
					while (mActionsIter.hasNext()) {
						Action action = mActionsIter.next();
						// A call that fails is logged and stays in the map, so it is tried again
						// on the next resume.
						try {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
								try {
									Trace.beginSection(mDelegate.getClass().getName() + "." + action.mMethod.getName());
									action.mMethod.invoke(mDelegate, action.mArgs);
								} finally{
									Trace.endSection();
								}
							} else {
								action.mMethod.invoke(mDelegate, action.mArgs);
							}
							mActionsIter.remove();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// Only the stop of the activity passed to the constructor defers calls.
		if (activity == mActivity) {
			mIsStoped = true;
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		synchronized (this) {
			if (activity == mActivity) {
				
                // After destroy, mDelegate is null, so every later call except equals returns null
                // (or a primitive return type's default value) without doing anything.
                mDelegate = null;
                mActivity = null;
				mActions.clear();
				
				// Unregistering stops further lifecycle callbacks, so this instance no longer
				// tracks any activity.
				LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
		        lifecycleMonitor.unregisterActivityLifecycleCallbacks(this);
			}
		}
	}    
	
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void throwCause(Throwable t) throws T {
		throw (T) t;
	}

	/**
	 * Returns a boxed zero for a primitive return type, because a proxy that returns null for one
	 * fails with NullPointerException on unboxing. For example, an int method yields 0, while
	 * object and void types yield null.
	 */
	private static Object defaultValue(Class<?> type) {
		if (type == boolean.class) return false;
		if (type == char.class) return '\0';
		if (type == byte.class) return (byte) 0;
		if (type == short.class) return (short) 0;
		if (type == int.class) return 0;
		if (type == long.class) return 0L;
		if (type == float.class) return 0f;
		if (type == double.class) return 0d;
		return null;
	}

	/**
	 * Holds the method and the argument array reference exactly as passed to invoke, for later
	 * replay.
	 */
	class Action {
        public Method  mMethod;
        public Object[] mArgs;
        
        public Action(Method m, Object[] args){
            this.mMethod = m;
            this.mArgs = args;
        }
    }
}
