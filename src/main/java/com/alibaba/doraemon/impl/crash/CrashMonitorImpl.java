/*
 * Installs itself as the default uncaught-exception handler on the first registerCrashHandler
 * call, saving whatever handler was installed before it. When any thread dies from an uncaught
 * throwable, it runs every registered CrashHandler and then passes the crash to that saved
 * handler. The handler list is static and shared across instances, while the saved handler and the
 * init flag belong to each instance; the list's own monitor guards all three.
 */
package com.alibaba.doraemon.impl.crash;

import com.alibaba.doraemon.crash.CrashHandler;
import com.alibaba.doraemon.crash.CrashMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * 捕获crash逻辑
 */
public class CrashMonitorImpl implements CrashMonitor, Thread.UncaughtExceptionHandler {
    
    /**
     * Duplicates are allowed, so a handler registered twice runs twice per crash.
     */
    private static final List<CrashHandler> mCrashHandlers = new ArrayList<CrashHandler>();
    private Thread.UncaughtExceptionHandler mDefultExceptionHandler;
    private boolean                  mInited = false;
    
    protected CrashMonitorImpl(){}
    
    @Override
    public void registerCrashHandler(CrashHandler handler) {
        if(handler != null) {
            synchronized (mCrashHandlers) {
                if(!mInited) {
                    // The previous default must be read before it is replaced; otherwise the saved
                    // handler would be this object and the chaining would loop back into itself.
                    mDefultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                    Thread.setDefaultUncaughtExceptionHandler(this);
                    mInited = true;
                }
                
                mCrashHandlers.add(handler);
            }
        }
    }
    
    @Override
    public void unregisterCrashHandler(CrashHandler handler) {
        if(handler != null) {
            synchronized (mCrashHandlers) {
                // Removes one occurrence only; this object stays the default handler even when the
                // list becomes empty.
                mCrashHandlers.remove(handler);
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // Handlers run in registration order over a snapshot of the list, so a handler that calls
        // register or unregister here does not change this pass.
        List<CrashHandler> handlers;
        Thread.UncaughtExceptionHandler defaultHandler;
        synchronized (mCrashHandlers) {
            handlers = new ArrayList<CrashHandler>(mCrashHandlers);
            defaultHandler = mDefultExceptionHandler;
        }
        for(CrashHandler handler : handlers){
            try {
                handler.onCaughtCrash(thread, e);
            } catch (Throwable t) {
                // continue so the remaining handlers and the default handler still run
            }
        }
        
        if(defaultHandler != null) {
            defaultHandler.uncaughtException(thread, e);
        }
    }

}
