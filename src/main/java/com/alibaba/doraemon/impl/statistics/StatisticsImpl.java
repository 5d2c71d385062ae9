/*
 * Implements the Statistics interface with two separate paths: an in-memory tracker for offline
 * duration events, and pass-through calls to the AppMonitor and DoraemonUT reporting libraries.
 * The offline path runs only in debug or gray mode. Callers start an event by id or by page and
 * name, may open and close named sub-events on it, and end it; once the event reports itself
 * finished with no open sub-events, every registered StatisticsListener receives it and it is
 * dropped. The online path is skipped in debug mode, and when the UT package is absent it either
 * throws (for one hard-coded host package name) or logs a warning and returns. mDurationEvents and
 * mEventsList are only touched under the mDurationEvents lock, while mListeners has its own lock,
 * which is taken inside the first when listeners are notified.
 */
package com.alibaba.doraemon.impl.statistics;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.impl.statistics.aggregate.DurationEvent;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.statistics.StatisticsListener;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.Transaction;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.selrovel.protocol.log.StatCounter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StatisticsImpl implements Statistics {

    public static final int CASE_TYPE_ACTIVITY = 1;
    public static final int CASE_TYPE_FRAGMENT = 2;
    public static final int CASE_TYPE_CUSTOM   = 3;

    private static final String    TAG                       = "StatisticsImpl";
    /**
     * Cap on offline events kept in mEventsList; adding the 21st key evicts the oldest one from
     * both the list and the map.
     */
    private static final int       EVENT_MAX_SIZE            = 20;
    /**
     * Event id passed to DoraemonUT.commitEvent when recordStatistics receives type 771.
     */
    private static final int       CUSTOM_STATISTIC_LOGIN_FAIL  = 66301;
    /**
     * Fixed event id passed to DoraemonUT.commitPerfEvent by both commitWarnEvent overloads.
     */
    private static final int    WARN_EVENT_ID = 66306;

    /**
     * Joins page and event name into one map key, so page "a" and event "b" are tracked as "a:b".
     * The String[] overloads look keys up as given, so for page-based events they must pass this
     * joined form.
     */
    private static final String KEY_SEPARATOR = ":";

    /**
     * Listeners are added, removed and iterated only under this list's own lock, so a registration
     * from another thread waits until a notification loop ends.
     */
    private final List<StatisticsListener> mListeners = new ArrayList<StatisticsListener>();
    /**
     * Active offline events keyed by event id or by page:eventName; this map's monitor also guards
     * mEventsList.
     */
    private final Map<String, DurationEvent> mDurationEvents = new HashMap<>();
    /**
     * Keys in the order they were started, used as a FIFO to find the oldest event when the cap is
     * exceeded; a key is removed by value when its event completes.
     */
    private final List<String> mEventsList = new ArrayList<>();

    /**
     * Read only by the UT-package checks, to get the host package name.
     */
    private Context mContext;

    /**
     * The context goes to DoraemonUT before it is stored here. Each UT-package check calls
     * getPackageName on it when the UT package is absent, so a null context then fails with a
     * NullPointerException.
     */
    public StatisticsImpl(Context context) {
        DoraemonUT.setContext(context);
        mContext = context;
    }

    /**
     * Hands the application and identity values to DoraemonUT; this class keeps none of them.
     */
    @Override
    public void initTBS(Application application, String dttid, int version, String channelId, String uid) {
        DoraemonUT.init(application, dttid, version, channelId, uid);
    }

    @Override
    public void uninitTBS() {
        DoraemonUT.uninit();
    }

    @Override
    public void setUid(String uid) {
        DoraemonUT.setCurrentUserId(uid);
    }

    @Override
    public String getUid() {
        return DoraemonUT.getCurrentUserId();
    }

    /************************************* 自定义线下性能 ********************************************/

    @Override
    public void startOffLineDurationStatistics(String eventId) {
        // Starts tracking a new offline duration event under eventId; an empty id, or any mode
        // other than debug or gray, returns without effect. The DurationEvent is built outside the
        // lock, then stored and queued. Starting an id that is already tracked replaces its event
        // in the map, and the list then holds the id twice.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        int runningMode = Doraemon.getRunningMode();
        if (runningMode != Doraemon.MODE_DEBUG && runningMode != Doraemon.MODE_GRAY) {
            return;
        }

        DurationEvent event = new DurationEvent(eventId);
        synchronized (mDurationEvents) {
            mDurationEvents.put(eventId, event);
            mEventsList.add(eventId);
            // Eviction example: with 20 keys queued, a 21st start makes the size 21, so the key at
            // index 0 is removed from the list and its event from the map, leaving 20.
            if (mEventsList.size() > EVENT_MAX_SIZE) {
                String key = mEventsList.remove(0);
                mDurationEvents.remove(key);
            }
        }
    }

    @Override
    public void endOffLineDurationStatistics(String eventId) {
        // Ends the event stored under eventId; an id that is unknown, evicted or already completed
        // is ignored.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        int runningMode = Doraemon.getRunningMode();
        if (runningMode != Doraemon.MODE_DEBUG && runningMode != Doraemon.MODE_GRAY) {
            return;
        }

        synchronized (mDurationEvents) {
            final DurationEvent event = mDurationEvents.get(eventId);
            if (event != null) {
                event.endEvent();
                // The event completes only when it reports itself finished and no sub-event is
                // still open; otherwise it stays in the map until a later sub-event end satisfies
                // this same test.
                if (event.mIsFinished && event.mUnFinishedCount == 0) {
                    // Listeners run while both the mDurationEvents and mListeners locks are held,
                    // taken in that order here and in every other notifying method, so callback
                    // code executes inside both critical sections.
                    synchronized (mListeners) {
                        for (StatisticsListener listener : mListeners) {
                            listener.onDurationEvent(event);
                        }
                    }
                    // Removal comes after notification, so listeners receive the event while it is
                    // still tracked; List.remove(Object) drops only the first matching key.
                    mDurationEvents.remove(eventId);
                    mEventsList.remove(eventId);
                }
            }
        }
    }

    @Override
    public void startOffLineSubDurationStatistics(String eventId, String subName) {
        // Opens a sub-event on an already started event; if eventId was never started, was evicted
        // or has completed, the call does nothing.
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(subName)) {
            return;
        }
        int runningMode = Doraemon.getRunningMode();
        if (runningMode != Doraemon.MODE_DEBUG && runningMode != Doraemon.MODE_GRAY) {
            return;
        }

        synchronized (mDurationEvents) {
            DurationEvent event = mDurationEvents.get(eventId);
            if (event != null) {
                event.startSubEvent(subName);
            }
        }
    }

    @Override
    public void endOffLineSubDurationStatistics(String eventId, String subName) {
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(subName)) {
            return;
        }
        int runningMode = Doraemon.getRunningMode();
        if (runningMode != Doraemon.MODE_DEBUG && runningMode != Doraemon.MODE_GRAY) {
            return;
        }

        synchronized (mDurationEvents) {
            DurationEvent event = mDurationEvents.get(eventId);
            if (event != null) {
                event.endSubEvent(subName);
                // The same completion test runs after both endEvent and endSubEvent, so whichever
                // of the two is called last triggers the notification.
                if (event.mIsFinished && event.mUnFinishedCount == 0) {
                    synchronized (mListeners) {
                        for (StatisticsListener listener : mListeners) {
                            listener.onDurationEvent(event);
                        }
                    }
                    mDurationEvents.remove(eventId);
                    mEventsList.remove(eventId);
                }
            }
        }
    }

    @Override
    public void startOffLineDurationStatistics(String page, String eventName) {
        // Page-based variant: the key is page:eventName, built from both non-empty parts, and the
        // DurationEvent receives page and name separately.
        if (TextUtils.isEmpty(page) || TextUtils.isEmpty(eventName)) {
            return;
        }
        int runningMode = Doraemon.getRunningMode();
        if (runningMode != Doraemon.MODE_DEBUG && runningMode != Doraemon.MODE_GRAY) {
            return;
        }
        DurationEvent event = new DurationEvent(page, eventName);
        String key = page + KEY_SEPARATOR + eventName;
        synchronized (mDurationEvents) {
            mDurationEvents.put(key, event);
            mEventsList.add(key);
            // Same FIFO cap as the id-based start; both key forms share one list, so the evicted
            // key may be an id-based one.
            if (mEventsList.size() > EVENT_MAX_SIZE) {
                key = mEventsList.remove(0);
                mDurationEvents.remove(key);
            }
        }
    }

    @Override
    public void endOffLineDurationStatistics(String page, String eventName) {
        // The joined key is rebuilt here, so the event is found only with the same page and
        // eventName that started it.
        if (TextUtils.isEmpty(page) || TextUtils.isEmpty(eventName)) {
            return;
        }
        int runningMode = Doraemon.getRunningMode();
        if (runningMode != Doraemon.MODE_DEBUG && runningMode != Doraemon.MODE_GRAY) {
            return;
        }
        String key = page + KEY_SEPARATOR + eventName;
        synchronized (mDurationEvents) {
            final DurationEvent event = mDurationEvents.get(key);
            if (event != null) {
                event.endEvent();
                if (event.mIsFinished && event.mUnFinishedCount == 0) {
                    synchronized (mListeners) {
                        for (StatisticsListener listener : mListeners) {
                            listener.onDurationEvent(event);
                        }
                    }
                    mDurationEvents.remove(key);
                    mEventsList.remove(key);
                }
            }
        }
    }

    @Override
    public void startOffLineSubDurationStatistics(String page, String eventName, String subEventName) {
        // Adds a sub-event to the page-based event named by page and eventName; untracked keys are
        // ignored.
        if (TextUtils.isEmpty(page) || TextUtils.isEmpty(eventName) || TextUtils.isEmpty(subEventName)) {
            return;
        }
        int runningMode = Doraemon.getRunningMode();
        if (runningMode != Doraemon.MODE_DEBUG && runningMode != Doraemon.MODE_GRAY) {
            return;
        }
        String key = page + KEY_SEPARATOR + eventName;
        synchronized (mDurationEvents) {
            DurationEvent event = mDurationEvents.get(key);
            if (event != null) {
                event.startSubEvent(subEventName);
            }
        }
    }

    @Override
    public void endOffLineSubDurationStatistics(String page, String eventName, String subEventName) {
        // Closes the sub-event and completes the page-based event if that leaves it finished with
        // nothing open.
        if (TextUtils.isEmpty(page) || TextUtils.isEmpty(eventName) || TextUtils.isEmpty(subEventName)) {
            return;
        }
        int runningMode = Doraemon.getRunningMode();
        if (runningMode != Doraemon.MODE_DEBUG && runningMode != Doraemon.MODE_GRAY) {
            return;
        }
        String key = page + KEY_SEPARATOR + eventName;
        synchronized (mDurationEvents) {
            DurationEvent event = mDurationEvents.get(key);
            if (event != null) {
                event.endSubEvent(subEventName);
                if (event.mIsFinished && event.mUnFinishedCount == 0) {
                    synchronized (mListeners) {
                        for (StatisticsListener listener : mListeners) {
                            listener.onDurationEvent(event);
                        }
                    }
                    mDurationEvents.remove(key);
                    mEventsList.remove(key);
                }
            }
        }
    }

    @Override
    public void startOffLineSubDurationStatistics(String[] eventIds, String subEventName) {
        // Opens the same sub-event on each listed event. Ids not currently tracked are skipped one
        // by one, and the whole batch runs under one lock, so no other offline call interleaves
        // with it.
        if (eventIds == null || eventIds.length == 0 || TextUtils.isEmpty(subEventName)) {
            return;
        }
        int runningMode = Doraemon.getRunningMode();
        if (runningMode != Doraemon.MODE_DEBUG && runningMode != Doraemon.MODE_GRAY) {
            return;
        }
        synchronized (mDurationEvents) {
            for (String eventName : eventIds) {
                DurationEvent event = mDurationEvents.get(eventName);
                if (event != null) {
                    event.startSubEvent(subEventName);
                }
            }
        }
    }

    @Override
    public void endOffLineSubDurationStatistics(String[] eventIds, String subEventName) {
        // Closes the sub-event on each listed event, completing and notifying for any that become
        // finished; each element is used directly as the map key.
        if (eventIds == null || eventIds.length == 0 || TextUtils.isEmpty(subEventName)) {
            return;
        }
        int runningMode = Doraemon.getRunningMode();
        if (runningMode != Doraemon.MODE_DEBUG && runningMode != Doraemon.MODE_GRAY) {
            return;
        }
        synchronized (mDurationEvents) {
            for (String eventName : eventIds) {
                DurationEvent event = mDurationEvents.get(eventName);
                if (event != null) {
                    event.endSubEvent(subEventName);
                    if (event.mIsFinished && event.mUnFinishedCount == 0) {
                        synchronized (mListeners) {
                            for (StatisticsListener listener : mListeners) {
                                listener.onDurationEvent(event);
                            }
                        }
                        // Removing map entries inside the loop is allowed because the loop walks
                        // the array, not the map.
                        mDurationEvents.remove(eventName);
                        mEventsList.remove(eventName);
                    }
                }
            }
        }
    }

    @Override
    public void removeOffLineDurationStatistics(String eventId) {
        // Drops the event without notifying listeners; unlike the other offline methods, this one
        // runs in every running mode.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        synchronized (mDurationEvents) {
            mDurationEvents.remove(eventId);
        }
    }

    @Override
    public void reportOffLineDurationStatistics(String eventId, long startTime) {
        // Reports a one-off duration without tracking it: a fresh DurationEvent gets startTime in
        // mValue and goes through printLog, bypassing the map, the cap and the listeners.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        int runningMode = Doraemon.getRunningMode();
        if (runningMode != Doraemon.MODE_DEBUG && runningMode != Doraemon.MODE_GRAY) {
            return;
        }
        DurationEvent event = new DurationEvent(eventId);
        event.mValue = startTime;
        event.printLog();
    }

    /*************************************实时性能收集***************************************/
    @Override
    public void startDurationStatistics(String module, String monitorPoint, String value) {
        // Starts an AppMonitor duration measure identified by module, monitorPoint and value. An
        // empty module or monitorPoint, or debug mode, skips the call before the UT check is
        // reached.
        if (!TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(monitorPoint)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            // Without the UT package the call cannot reach AppMonitor. For the one hard-coded host
            // package name this is treated as an error and throws; for any other host it logs a
            // warning and returns. Every online method repeats this check.
            if (!DoraemonUT.sHasUTPkg) {
                if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                } else {
                    DoraemonLog.w(TAG, "please add UT module");
                    return;
                }
            }
            // Pairs with an endDurationStatistics call that uses the same module, monitorPoint and
            // value.
            AppMonitor.Stat.begin(module, monitorPoint, value);
        }
    }

    @Override
    public void endDurationStatistics(String module, String monitorPoint, String value) {
        if (!TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(monitorPoint)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!DoraemonUT.sHasUTPkg) {
                if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                } else {
                    DoraemonLog.w(TAG, "please add UT module");
                    return;
                }
            }
            AppMonitor.Stat.end(module, monitorPoint, value);
        }
    }

    @Override
    public void commitCountEvent(String module, String monitorPoint, double value) {
        // Adds value to the AppMonitor counter for module and monitorPoint.
        if (!TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(monitorPoint)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!DoraemonUT.sHasUTPkg) {
                if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                } else {
                    DoraemonLog.w(TAG, "please add UT module");
                    return;
                }
            }
            AppMonitor.Counter.commit(module, monitorPoint, value);
        }
    }

    @Override
    public void commitCountEvent(String module, String monitorPoint, String monitorPointValue, double count) {
        // Counter variant that also passes monitorPointValue alongside count.
        if (!TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(monitorPoint)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!DoraemonUT.sHasUTPkg) {
                if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                } else {
                    DoraemonLog.w(TAG, "please add UT module");
                    return;
                }
            }
            AppMonitor.Counter.commit(module, monitorPoint, monitorPointValue, count);
        }
    }

    @Override
    public void commitRateSuccess(String module, String monitorPoint) {
        // Records a success sample on an AppMonitor alarm point; commitRateFail records the
        // matching failure with its error code and message.
        if (!TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(monitorPoint)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!DoraemonUT.sHasUTPkg) {
                if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                } else {
                    DoraemonLog.w(TAG, "please add UT module");
                    return;
                }
            }
            AppMonitor.Alarm.commitSuccess(module, monitorPoint);
        }
    }

    @Override
    public void commitRateFail(String module, String monitorPoint, String errorCode, String errorMessage) {
        if (!TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(monitorPoint)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!DoraemonUT.sHasUTPkg) {
                if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                } else {
                    DoraemonLog.w(TAG, "please add UT module");
                    return;
                }
            }
            AppMonitor.Alarm.commitFail(module, monitorPoint, errorCode, errorMessage);
        }
    }

    @Override
    public void commitRateSuccess(String module, String monitorPoint, String values) {
        // Same as the two-argument success commit, with an extra values string passed through
        // unchanged.
        if (!TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(monitorPoint)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!DoraemonUT.sHasUTPkg) {
                if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                } else {
                    DoraemonLog.w(TAG, "please add UT module");
                    return;
                }
            }
            AppMonitor.Alarm.commitSuccess(module, monitorPoint, values);
        }
    }

    @Override
    public void commitRateFail(String module, String monitorPoint, String values, String errorCode,
                               String errorMessage) {
        if (!TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(monitorPoint)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!DoraemonUT.sHasUTPkg) {
                if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                } else {
                    DoraemonLog.w(TAG, "please add UT module");
                    return;
                }
            }
            AppMonitor.Alarm.commitFail(module, monitorPoint, values, errorCode, errorMessage);
        }
    }

    @Override
    public void registerMeasure(String module, String monitorPoint, String value) {
        // Here the UT check runs before the argument and mode checks, so a missing UT package
        // throws or warns even for empty arguments or in debug mode; the register methods and
        // uploadStatistics keep this same order.
        if (!DoraemonUT.sHasUTPkg) {
            if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
                return;
            }
        }
        if (!TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(monitorPoint)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            // Builds a one-element MeasureSet whose single measure is named by value.
            MeasureSet measureSet = MeasureSet.create();
            Measure measure = new Measure(value);
            measureSet.addMeasure(measure);
            AppMonitor.register(module, monitorPoint, measureSet);
        }
    }

    @Override
    public void register(String module, String monitorPoint, MeasureSet measureSet) {
        if (!DoraemonUT.sHasUTPkg) {
            if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
                return;
            }
        }
        if (!TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(monitorPoint)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            AppMonitor.register(module, monitorPoint, measureSet);
        }
    }

    @Override
    public void register(String module, String monitorPoint, DimensionSet dimensionSet, MeasureSet measureSet) {
        if (!DoraemonUT.sHasUTPkg) {
            if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
                return;
            }
        }
        if (!TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(monitorPoint)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            // AppMonitor.register takes the measure set before the dimension set, the reverse of
            // this method's parameter order.
            AppMonitor.register(module, monitorPoint, measureSet, dimensionSet);
        }
    }

    @Override
    public void registerStatEvent(String module, String monitorPoint, Set<String> dimensionSet, Set<String> measureSet) {
        if (!DoraemonUT.sHasUTPkg) {
            if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
                return;
            }
        }
        if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(monitorPoint) && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            DimensionSet dSet = null;
            MeasureSet mSet = null;
            // A null or empty name set stays null rather than becoming an empty set. The result
            // goes through the four-argument register, which repeats the UT and mode checks.
            if (dimensionSet != null && dimensionSet.size() > 0) {
                dSet = DimensionSet.create();
                for (String dimens: dimensionSet) {
                    dSet.addDimension(dimens);
                }
            }
            if (measureSet != null && measureSet.size() > 0) {
                mSet = MeasureSet.create();
                for (String measure: measureSet) {
                    mSet.addMeasure(measure);
                }
            }
            register(module, monitorPoint, dSet, mSet);
        }
    }

    @Override
    public void commit(String module, String monitorPoint, DimensionValueSet dimensionSet, MeasureValueSet measureSet) {
        // Commits one stat sample, with prebuilt dimension and measure value sets, to
        // AppMonitor.Stat.
        if (!TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(monitorPoint)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!DoraemonUT.sHasUTPkg) {
                if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                } else {
                    DoraemonLog.w(TAG, "please add UT module");
                    return;
                }
            }
            AppMonitor.Stat.commit(module, monitorPoint, dimensionSet, measureSet);
        }
    }

    @Override
    public void commitStatEvent(String module, String monitorPoint, Map<String, String> dimensionValues, Map<String, Double> measureValues) {
        if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(monitorPoint) && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!DoraemonUT.sHasUTPkg) {
                if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                } else {
                    DoraemonLog.w(TAG, "please add UT module");
                    return;
                }
            }
            // Converts the key/value maps into AppMonitor value sets; as in registerStatEvent, a
            // null or empty map leaves its set null. Example: dimensions {"net":"wifi"} and
            // measures {"cost":12.0} become value sets holding those single entries.
            DimensionValueSet dimensionSet = null;
            MeasureValueSet measureSet = null;
            if (dimensionValues != null && dimensionValues.size() > 0) {
                dimensionSet = DimensionValueSet.create();
                for (Map.Entry<String, String> entry: dimensionValues.entrySet()) {
                    dimensionSet.setValue(entry.getKey(), entry.getValue());
                }
            }
            if (measureValues != null && measureValues.size() > 0) {
                measureSet = MeasureValueSet.create();
                for (Map.Entry<String, Double> entry2: measureValues.entrySet()) {
                    measureSet.setValue(entry2.getKey(), entry2.getValue());
                }
            }
            AppMonitor.Stat.commit(module, monitorPoint, dimensionSet, measureSet);
        }
    }

    @Override
    public void commit(String module, String monitorPoint, DimensionValueSet dimensionSet, double value) {
        // Commits a single measured value together with its dimension values.
        if (!TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(monitorPoint)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!DoraemonUT.sHasUTPkg) {
                if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                } else {
                    DoraemonLog.w(TAG, "please add UT module");
                    return;
                }
            }
            AppMonitor.Stat.commit(module, monitorPoint, dimensionSet, value);
        }
    }

    @Override
    public void commit(String module, String monitorPoint, double value) {
        if (!TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(monitorPoint)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!DoraemonUT.sHasUTPkg) {
                if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                } else {
                    DoraemonLog.w(TAG, "please add UT module");
                    return;
                }
            }
            AppMonitor.Stat.commit(module, monitorPoint, value);
        }
    }

    @Override
    public void commitWarnEvent(String module, String monitorPoint, String ssoCode, double value) {
        // Sends a perf event under WARN_EVENT_ID through DoraemonUT rather than AppMonitor, with
        // monitorPoint and ssoCode as its arguments.
        if (!TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(monitorPoint)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!DoraemonUT.sHasUTPkg) {
                if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                } else {
                    DoraemonLog.w(TAG, "please add UT module");
                    return;
                }
            }
            DoraemonUT.commitPerfEvent(module, WARN_EVENT_ID, monitorPoint, ssoCode, value);
        }
    }

    @Override
    public void commitWarnEvent(String module, String monitorPoint, String methodName, double value, String[] propertys) {
        // Variant that adds a method name and extra property strings, passed to DoraemonUT
        // unchanged.
        if (!TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(monitorPoint)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!DoraemonUT.sHasUTPkg) {
                if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                } else {
                    DoraemonLog.w(TAG, "please add UT module");
                    return;
                }
            }
            DoraemonUT.commitPerfEvent(module, WARN_EVENT_ID, monitorPoint, methodName, value, propertys);
        }
    }

    @Override
    public void commitFaultEvent(int arg) {
        // Logs the code and increments StatCounter for it; unlike the other reporting methods,
        // there is no mode or UT-package check.
        DoraemonLog.d("FaultEvent", "fault event errorCode ====>" + arg);
        StatCounter.increment(arg);
    }

    @Override
    public void recordStatistics(int type, String eventName, String... extras) {
        // Dispatches on raw type codes; types without a case, including 1, are ignored.
        switch (type) {
            case 2:
                // page entered
                if (extras != null && extras.length > 0) {
                    DoraemonUT.enterPage(eventName, extras[0]);
                } else {
                    DoraemonUT.enterPage(eventName);
                }
                break;
            case 3:
                // page left
                if (extras != null && extras.length > 0) {
                    DoraemonUT.leavePage(eventName, extras[0]);
                } else {
                    DoraemonUT.leavePage(eventName);
                }
                break;
            case 513:
                DoraemonUT.ctrlClicked(eventName, extras);
                break;
            case 514:
                // The first extra is parsed as the item index, or 0 when extras is empty; a
                // non-numeric string makes Integer.parseInt throw NumberFormatException.
                DoraemonUT.itemClicked(eventName, extras.length > 0 ? Integer.parseInt(extras[0]) : 0);
                break;
            case 769:
                // user account changed
                DoraemonUT.updateUserAccount(eventName);
                // DoraemonUT is updated even for an empty account, but listeners hear of the
                // change only when eventName is non-empty.
                if (!TextUtils.isEmpty(eventName)) {
                    synchronized (mListeners) {
                        if (mListeners.size() > 0) {
                            for (StatisticsListener listener : mListeners) {
                                listener.onUserChanged(eventName);
                            }
                        }
                    }
                }
                break;
            case 770:
                DoraemonUT.userRegister(eventName);
                break;
            case 771:
                // login failure
                if (extras.length > 0) {
                    DoraemonUT.commitEvent(CUSTOM_STATISTIC_LOGIN_FAIL, eventName, extras[0]);
                } else {
                    // The cast makes the null select the String overload of commitEvent.
                    DoraemonUT.commitEvent(CUSTOM_STATISTIC_LOGIN_FAIL, eventName, (String) null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void uploadStatistics() {
        // Forces DoraemonUT to upload pending data; the UT check comes first and there is no mode
        // check, so this also runs in debug mode.
        if (!DoraemonUT.sHasUTPkg) {
            if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
                return;
            }
        }
        DoraemonUT.forceUpload();
    }

    @Override
    public AtomStatistics getAtomStatistics() {

        // Each call returns a new object with its own Transaction slot, so separate callers timing
        // overlapping operations can each hold their own handle.
        return new AtomStatistics() {

            // The transaction from the latest start; a second start replaces it, so only the most
            // recent one can be ended.
            Transaction trans;
            @Override
            public void startDurationStatistics(String module, String monitorPoint, String value) {
                if (!TextUtils.isEmpty(module)
                        && !TextUtils.isEmpty(monitorPoint)
                        && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
                    if (!DoraemonUT.sHasUTPkg) {
                        if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                            throw new RuntimeException("please add UT module !");
                        } else {
                            DoraemonLog.w(TAG, "please add UT module");
                            return;
                        }
                    }
                    // A fresh transaction is created on each start and then begun with value.
                    trans = AppMonitor.Stat.createTransaction(module, monitorPoint);
                    trans.begin(value);
                }
            }

            @Override
            public void endDurationStatistics(String module, String monitorPoint, String value) {
                if (!TextUtils.isEmpty(module)
                        && !TextUtils.isEmpty(monitorPoint)
                        && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
                    if (!DoraemonUT.sHasUTPkg) {
                        if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                            throw new RuntimeException("please add UT module !");
                        } else {
                            DoraemonLog.w(TAG, "please add UT module");
                            return;
                        }
                    }
                    // Here module and monitorPoint only gate the call; the stored transaction is
                    // ended whatever they are, and an end with no prior start does nothing.
                    if (trans != null) {
                        trans.end(value);
                    }
                }
            }
        };
    }

    @Override
    public void registerStatisticsListener(StatisticsListener listener) {
        // A listener added twice is notified twice; unregister removes one occurrence per call.
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    @Override
    public void unregisterStatisticsListener(StatisticsListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }
}
