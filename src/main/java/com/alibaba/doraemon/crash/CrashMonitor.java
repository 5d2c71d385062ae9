/*
 * Handlers are added and removed one at a time; Doraemon creates CrashMonitorImpl under the
 * "CRASHMONITOR" name.
 */
package com.alibaba.doraemon.crash;

/**
 * "CRASHMONITOR" artifact：登记 CrashHandler，崩溃时依次通知，再交给原来的默认处理。
 */
public interface CrashMonitor {
    void registerCrashHandler(CrashHandler handler);

    void unregisterCrashHandler(CrashHandler handler);
}
