/*
 * Records the app's alarm scheduling and removal calls. It does this by replacing AlarmManager's
 * private service field with a dynamic proxy, so every call on that service interface passes
 * through invoke. The constructor saves the real service, installs the proxy and creates the
 * statistics holder. For matching calls, invoke walks the stack to find the caller, appends a
 * record and notifies the registered SystemResListeners. It then forwards the call to the saved
 * service.
 */
package com.alibaba.doraemon.impl.monitor;

import android.app.AlarmManager;
import android.content.Context;
import android.util.Log;

import com.alibaba.doraemon.monitor.CallStatistics;
import com.alibaba.doraemon.monitor.SystemResListener;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class AlarmMonitor implements InvocationHandler {
    private String                 TAG            = "AlarmMonitor";
    private CallStatistics         mCallStatistics;
    private Object                 mDelegate;
    private List<SystemResListener> mAlarmListener = new ArrayList<SystemResListener>();

    public AlarmMonitor(Context context) {
        try {
            Class iAlarmManagerClass = Class.forName("android.app.IAlarmManager");
            Field mService = AlarmManager.class.getDeclaredField("mService");
            mService.setAccessible(true);
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // The real service is read before the swap so invoke can forward to it. If any lookup
            // or access above throws, the proxy is not installed and the catch blocks only log.
            mDelegate = mService.get(alarmManager);

            // Replace the AlarmManager's service with a proxy that records the calls
            mService.set(alarmManager,
                    Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{iAlarmManagerClass}, this));

            // Created only after the proxy is in place, so a failed hook leaves getStatistics
            // returning null and clearStatistics doing nothing.
            mCallStatistics = new CallStatistics();
            mCallStatistics.mType = 2;
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "alarm monitor start failed, because IAlarmManager class is not exist");
        } catch (NoSuchFieldException e) {
            Log.w(TAG, "alarm monitor start failed, because mService filed is not exist");
        } catch (IllegalAccessException e) {
            Log.w(TAG, "alarm monitor start failed, because hooking IAlarmManager service is failed");
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException,
            InvocationTargetException {
        // Only these four method names are recorded; every other call on the interface goes
        // straight to the forwarding call at the end.
        if ("set".equals(method.getName()) || "remove".equals(method.getName()) || "setInexactRepeating".equals(method.getName()) || "setRepeating".equals(method.getName())) {
            Exception exp = new Exception();
            exp.fillInStackTrace();

            StackTraceElement[] elements = exp.getStackTrace();
            StackTraceElement tmpElement = null;
            String method1 = null;

            // Walk from the outermost frame to find the AlarmManager method and the frame calling it
            for (int j = elements.length - 1; j >= 0; j--) {

                // Walking outermost to innermost, tmpElement keeps the last non-AlarmManager frame
                // seen, so it holds the caller when the first AlarmManager frame is met. The
                // prefix test also matches nested classes of AlarmManager. Example: for main …
                // Scheduler.plan, AlarmManager.set, an AlarmManager helper, the proxy, invoke, the
                // loop stores Scheduler.plan and stops at AlarmManager.set, giving method1 "set".
                // With no AlarmManager frame, method1 stays null and tmpElement ends at
                // elements[0].
                if (elements[j].getClassName() != null
                        && elements[j].getClassName().startsWith(AlarmManager.class.getName())) {
                    method1 = elements[j].getMethodName();
                    break;
                } else {
                    tmpElement = elements[j];
                }

            }
            if (mCallStatistics != null) {
                CallStatistics.Record record = new CallStatistics.Record();
                record.mCallTime = System.currentTimeMillis();
                record.mMethod = method1;

                if (tmpElement != null) {
                    record.mCaller = tmpElement.getClassName() + "." + tmpElement.getMethodName();
                }

                // Arguments are stored via toString, with null ones as "null"; a call with no
                // arguments leaves mParams unset.
                if (args != null && args.length > 0) {
                    record.mParams = new String[args.length];
                    for (int i = 0; i < args.length; i++) {
                        if (args[i] != null) {
                            record.mParams[i] = args[i].toString();
                        } else {
                            record.mParams[i] = "null";
                        }
                    }
                }
                mCallStatistics.mRecords.add(record);
            } else {
                Log.w(TAG, "alarm monitor's callstatistics is null");
            }
            // Listeners get the raw argument array and the caller frame, and are notified even
            // when no record was stored.
            for (SystemResListener alarm : mAlarmListener) {
                alarm.onSystemResCalled(2, method1, tmpElement, args);
            }

        }
        // Runs for every method, recorded or not, so alarm behaviour is unchanged; an exception
        // from the real service comes back wrapped in InvocationTargetException.
        return method.invoke(mDelegate, args);

    }

    public void addSystemResListener(SystemResListener listener) {
        mAlarmListener.add(listener);
    }

    public void removeSystemResListener(SystemResListener listener) {
        mAlarmListener.remove(listener);
    }

    /**
     * Empties the record list but keeps the same statistics object, so a reference obtained from
     * getStatistics still sees new records.
     */
    public void clearStatistics() {
        if(mCallStatistics!=null) {
            mCallStatistics.mRecords.clear();
        }
    }
    public CallStatistics getStatistics() {
        return mCallStatistics;
    }

}
