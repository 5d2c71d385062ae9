/*
 * Wraps a BroadcastReceiver so its deliveries follow one activity's lifecycle. The constructor
 * only stores state; start registers a ReceiverProxy with the system or with LocalBroadcastManager
 * and registers for lifecycle callbacks. The proxy reports each broadcast to EventButlerImpl with
 * state 1, then either holds it while the activity is stopped or passes it to the delegate with
 * states 2 and 3. onActivityResumed delivers held broadcasts. onActivityDestroyed reports them
 * with state 4, unregisters the proxy the same way start registered it, and unregisters from the
 * lifecycle monitor.
 */
package com.alibaba.doraemon.impl.eventbus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 监控事件状态: 1 发送, 2 处理前, 3 处理后, 4 丢弃
 */
public class ReceiverMaid extends ActivityLifecycleCallbacksCompat {

    /**
     * Map key for broadcasts whose intent or action is null, so all of these share a single slot.
     */
    private static final String DEFAULT_ACTION = "default";
    private Activity                mActivity;
    private BroadcastReceiver       mDelegate;
    private BroadcastReceiver       mProxy;
    private IntentFilter            mFilter;
    private boolean                 mIsLocalReceiver;
    /**
     * Keyed by action, so only the latest broadcast per action is held: two broadcasts with action
     * A while stopped leave only the second for resume. Each entry keeps the Context it arrived
     * with.
     */
    private HashMap<String, Broadcast>  mToDeliverys = new HashMap<String, Broadcast>();
    private boolean                 mIsStoped = false;

    public ReceiverMaid(Activity act, BroadcastReceiver receiver, IntentFilter filter, boolean isLocal){
        this.mActivity = act;
        this.mDelegate = receiver;
        this.mIsLocalReceiver = isLocal;

        // The proxy exists from construction but receives nothing until start registers it.
        this.mProxy = new ReceiverProxy();
        this.mFilter = filter;
    }

    /**
     * Must be called once after construction; without it the proxy never receives broadcasts and
     * no lifecycle callbacks arrive, so destroy never unregisters anything.
     */
    public void start() {
        if(mIsLocalReceiver) {
            LocalBroadcastManager.getInstance(this.mActivity).registerReceiver(this.mProxy, this.mFilter);
        } else {
            this.mActivity.registerReceiver(this.mProxy, this.mFilter);
        }

        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        lifecycleMonitor.registerActivityLifecycleCallbacks(this);
    }

    class ReceiverProxy extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Tags the intent with the delegate's class name, when one is still set, before it is
            // reported.
            BroadcastReceiver delegate = mDelegate;
            if (delegate != null) {
                // The extra is added to the intent itself, so both the delegate and the monitor
                // see it.
                intent.putExtra("com.alibaba.doraemon.RECEIVER", delegate.getClass().getName());
            }
            
            // State 1 is reported before any check, so broadcasts that arrive after destroy or
            // while stopped are still reported as sent.
            EventButlerImpl.notifyThreadMonitor(intent, 1);
            
            // Here this is the ReceiverProxy instance, not the ReceiverMaid that the lifecycle
            // methods lock.
            synchronized (this) {
                if(mDelegate != null) {
                    if (mIsStoped) {
                        if(intent == null || intent.getAction() == null) {
                            mToDeliverys.put(DEFAULT_ACTION, new Broadcast(context, intent));
                        } else {
                            mToDeliverys.put(intent.getAction(), new Broadcast(context, intent));
                        }
                    } else {
                        EventButlerImpl.notifyThreadMonitor(intent, 2);
                        
                        mDelegate.onReceive(context, intent);

                        EventButlerImpl.notifyThreadMonitor(intent, 3);
                        
                    }
                }
            }
        }
    }

    class Broadcast {
        public Context  mContext;
        public Intent   mIntent;
        
        public Broadcast(Context context, Intent intent) {
            this.mContext = context;
            this.mIntent = intent;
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
            if (mActivity == activity) {
                mIsStoped = false;

                // Held broadcasts go straight to the delegate on the thread delivering the
                // lifecycle callback, in HashMap order, with the Context stored when they arrived;
                // if the delegate throws, the rest stay held.
                if(mToDeliverys != null && mToDeliverys.size() > 0) {
                    Iterator<Broadcast> it = mToDeliverys.values().iterator();
                    while(it.hasNext()) {
                        Broadcast b = it.next();
                        if(b != null) {
                            EventButlerImpl.notifyThreadMonitor(b.mIntent, 2);
                            
                            mDelegate.onReceive(b.mContext, b.mIntent);

                            EventButlerImpl.notifyThreadMonitor(b.mIntent, 3);
                            
                            it.remove();
                        } else {
                            it.remove();
                        }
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
        // Only the owning activity's stop holds broadcasts, as in HandlerMaid.
        if (mActivity == activity) {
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
            if (mActivity == activity) {

                // Unregistration must use the same manager as start and must run before mActivity
                // is nulled, since both branches need it as the Context.
                if (mIsLocalReceiver) {
                    LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mProxy);
                } else {
                    mActivity.unregisterReceiver(mProxy);
                }

                mDelegate = null;
                mActivity = null;

                if(mToDeliverys != null) {
                    if(mToDeliverys.size() > 0) {
                        Iterator<Broadcast> mToDeliverysIter = mToDeliverys.values().iterator();
                        while (mToDeliverysIter.hasNext()) {
                            Broadcast b = mToDeliverysIter.next();
                            if (b != null) {
                                // Each held broadcast is reported as discarded with state 4.
                                EventButlerImpl.notifyThreadMonitor(b.mIntent, 4);
                                mToDeliverysIter.remove();
                            } else {
                                mToDeliverysIter.remove();
                            }
                        }
                    }
                    mToDeliverys.clear();
                }

                mFilter = null;

                LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
                // Unregistering from the monitor ends this instance's lifecycle tracking.
                lifecycleMonitor.unregisterActivityLifecycleCallbacks(this);
                
            }
        }
    }

}
