/*
 * Receives the crashing thread and its throwable from a CrashMonitor.
 */
package com.alibaba.doraemon.crash;

/**
 * 进程里未捕获的异常到来时被回调（在崩溃的线程上）。
 */
public interface CrashHandler {
    void onCaughtCrash(Thread thread, Throwable e);
}
