/*
 * Reports sensor listener registrations and unregistrations on older sensor managers. It replaces
 * the static list of listener delegates with an ArrayList subclass whose add and remove calls
 * trigger notices. Each delegate added to that list has its own sensor list swapped, through
 * reflection, for a second subclass that reports per-sensor adds and removes. Both paths end in
 * notifyListeners, which stores a CallStatistics record and calls each SystemResListener in
 * mSensorListener. The constructor must cache both Field objects before either list class runs,
 * since both read them.
 */
package com.alibaba.doraemon.impl.monitor;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;

import com.alibaba.doraemon.monitor.CallStatistics;
import com.alibaba.doraemon.monitor.SystemResListener;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SensorMonitorGingerBread extends SensorMonitor {
    private Field   mListenerDelegate_mSensorList;
    private Field   mListenerDelegate_mSensorEventListener;
    private String  TAG = "SensorMonitor";
    public SensorMonitorGingerBread() {

        try {
            Class sensorListenerDelegateClass;
            Field sListenerField;
            // SDK 15 and below keep delegates in SensorManager itself; later versions keep them in
            // SystemSensorManager, so the class and field are chosen by version.
            if(Build.VERSION.SDK_INT<=15) {
                sensorListenerDelegateClass = Class.forName("android.hardware.SensorManager$ListenerDelegate");
                sListenerField = SensorManager.class.getDeclaredField("sListeners");
            } else {
                Class systemSensorManagerClass = Class.forName("android.hardware.SystemSensorManager");
                sensorListenerDelegateClass = Class.forName("android.hardware.SystemSensorManager$ListenerDelegate");
                sListenerField = systemSensorManagerClass.getDeclaredField("sListeners");
            }
            mListenerDelegate_mSensorList = sensorListenerDelegateClass.getDeclaredField("mSensorList");
            mListenerDelegate_mSensorEventListener = sensorListenerDelegateClass.getDeclaredField("mSensorEventListener");

            sListenerField.setAccessible(true);
            mListenerDelegate_mSensorList.setAccessible(true);
            mListenerDelegate_mSensorEventListener.setAccessible(true);
            
            // Swap the static listener list for one that reports registrations
            ArrayList listeners = new HackListenerList();
            // sListeners is static, so the object passed to get and set is ignored.
            ArrayList tmp = (ArrayList) sListenerField.get(SensorManager.class);
            sListenerField.set(SensorManager.class, listeners);
            // Copying the existing delegates through the new list's add hooks each one and reports
            // its current sensors as registrations, so listeners registered before the monitor
            // started are counted too.
            for (Object delegate : tmp) {
                listeners.add(delegate);
            }
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "Sensor monitor start failed, because SensorManager$ListenerDelegate class is not exist");
        } catch (NoSuchFieldException e) {
            Log.w(TAG, "Sensor monitor start failed, because some field is not exist");
        } catch (IllegalAccessException e) {
            Log.w(TAG, "Sensor monitor start failed");
        }
    }



    /**
     * Stands in for one delegate's sensor list. Each add reports a registration and each remove an
     * unregistration for that delegate's SensorEventListener, before the list itself changes.
     */
    class HackSensorList extends ArrayList {
        private SensorEventListener mSensorListener;

        public HackSensorList(SensorEventListener listener) {
            mSensorListener = listener;
        }

        @Override
        public boolean add(Object sensor) {
            notifyListeners(mSensorListener, (Sensor)sensor, true);

            return super.add(sensor);
        }

        @Override
        public void add(int index, Object sensor) {
            notifyListeners(mSensorListener, (Sensor)sensor, true);
            super.add(index, sensor);
        }

        @Override
        public Object remove(int i) {
            // The sensor is read before super.remove so the notice names the element actually
            // being removed.
            notifyListeners(mSensorListener, (Sensor)get(i), false);
            return super.remove(i);
        }

        @Override
        public boolean remove(Object object) {
            notifyListeners(mSensorListener, (Sensor)object, false);
            return super.remove(object);
        }
    }

    /**
     * Stands in for the static delegate list. Adding a delegate hooks its sensor list; removing
     * one reports an unregistration of the whole listener.
     */
    class HackListenerList extends ArrayList {
        @Override
        public boolean add(Object listenerDelegate) {
            hackList(listenerDelegate);
            return super.add(listenerDelegate);
        }

        @Override
        public void add(int index, Object listenerDelegate) {
            hackList(listenerDelegate);
            super.add(index, listenerDelegate);
        }

        @Override
        public Object remove(int index) {
            try {
                SensorEventListener listener = (SensorEventListener)mListenerDelegate_mSensorEventListener
                        .get(get(index));
                ArrayList sensors = (ArrayList)mListenerDelegate_mSensorList
                        .get(get(index));
                // A delegate whose sensor list is already empty sends no notice. The notice
                // carries no sensor, so params has a single entry.
                if (sensors.size() != 0) {
                    notifyListeners(listener, null, false);
                }
            } catch (IllegalAccessException e) {
                // A failed field read is only printed; the removal still goes ahead.
                e.printStackTrace();
            }
            return super.remove(index);
        }

        @Override
        public boolean remove(Object listenerDelegate) {
            try {
                SensorEventListener listener = (SensorEventListener)mListenerDelegate_mSensorEventListener
                        .get(listenerDelegate);
                ArrayList sensors = (ArrayList)mListenerDelegate_mSensorList.get(listenerDelegate);
                if (sensors.size() != 0) {
                    notifyListeners(listener, null, false);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return super.remove(listenerDelegate);
        }

        private void hackList(Object listenerDelegate){
            try {
                SensorEventListener listener = (SensorEventListener)mListenerDelegate_mSensorEventListener
                        .get(listenerDelegate);
                // The new list is installed on the delegate before it is filled, so later sensor
                // adds on that delegate go through the hooks.
                HackSensorList hackSensorList = new HackSensorList(listener);
                ArrayList sensors = (ArrayList)mListenerDelegate_mSensorList
                        .get(listenerDelegate);
                mListenerDelegate_mSensorList.set(listenerDelegate, hackSensorList);
                // ArrayList.addAll copies without calling add, so it sends no notices; the loop
                // below sends exactly one registration notice per sensor already present.
                hackSensorList.addAll(sensors);
                for (Object sensor : sensors) {
                    notifyListeners(listener, (Sensor)sensor, true);
                }

            } catch (IllegalAccessException e) {
                // On failure the delegate is still added to the outer list by the caller, just
                // without per-sensor notices.
                Log.w(TAG, "Sensor monitor failed, because hack mSensorList field failed");
            }
        }
    }

    private void notifyListeners(SensorEventListener listener, Sensor sensor,
                                 boolean isRegister) {

        Object[] params;
        // The caller frame may be null, in which case mCaller is left unset.
        StackTraceElement el = getStackTraceElement();
        // Example: a sensor add gives params {listener, sensor}, while a whole-delegate removal
        // gives {listener}.
        if (sensor != null) {
            params = new Object[] { listener, sensor };
        } else {
            params = new Object[] { listener };
        }

        if(mCallStatistics!=null) {

            CallStatistics.Record record = new CallStatistics.Record();
            record.mCallTime = System.currentTimeMillis();
            // The recorded name depends only on isRegister, not on which platform method changed
            // the list.
            if(isRegister) {
                record.mMethod = "registerListener";
            } else {
                record.mMethod = "unregisterListener";
            }

            if(el!=null) {
                record.mCaller = el.getClassName() + "." + el.getMethodName();
            }

            if(params!=null && params.length>0) {
                record.mParams = new String[params.length];
                for(int i=0; i<params.length; i++) {
                    if(params[i]!=null) {
                        record.mParams[i] = params[i].toString();
                    } else {
                        record.mParams[i] = "null";
                    }

                }
            }
            mCallStatistics.mRecords.add(record);

        } else {
            Log.w(TAG, "Sensor monitor's callstatistics is null");
        }
        // Listeners receive the raw params array and are notified even when no record could be
        // stored.
        for (SystemResListener listen : mSensorListener) {
            if (isRegister) {
                listen.onSystemResCalled(1, "registerListener", el,
                        params);
            } else {
                listen.onSystemResCalled(1, "unregisterListener", el,
                        params);

            }
        }

    }
    
}
