/*
 * Runs Callables on one shared scheduled pool, under named groups that each cap how many run at
 * once, can be paused, and queue extra tasks by priority. runTask records a Task keyed by the
 * caller's Callable, then either submits a CallableWrapper or queues the task. The wrapper runs
 * the real Callable, tells registered ThreadMonitorTasks before and after, and posts itself to a
 * main-looper Handler. handleMessage then runs on the main thread: it delivers the result to the
 * task's callback, frees the task's group slot, and starts queued tasks in any group with room.
 * runTask, the cancel, pause, resume and limit setters, and handleMessage all synchronize on the
 * instance, which guards mAllTasks and the group map.
 */
package com.alibaba.doraemon.impl.threadpool;

import android.annotation.TargetApi;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Trace;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.threadpool.ThreadMonitorTask;
import com.alibaba.doraemon.utils.CPUUtil;
import com.alibaba.doraemon.utils.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton from getInstance that also serves as the Handler.Callback of its own main-looper
 * handler.
 */
public class TaskRunner implements Handler.Callback {

    /**
     * In debug mode, a thread stats tag above this value that is still set when a task ends is
     * reported as a crash.
     */
    public static final int TAG_BEGIN = 0xa0ff;
    /**
     * Appended after every task name in dumpThreadInfo, so two names read "a:b:".
     */
    public static final char LOG_ITEM_SEPARATOR = ':';
    private static final String LOG_TAG = "TaskRunner";

    /**
     * Event codes passed to notifyThreadMonitor; each one selects which monitor callback runs.
     */
    private static final int EVENT_START = 0x01;
    private static final int EVENT_BEFORE = 0x02;
    private static final int EVENT_AFTER = 0x03;
    private static final int EVENT_CANCEL = 0x04;
    /**
     * Key for tasks with a null or empty group name. runTask submits these at once unless frozen,
     * ignoring mConcurrents and mPaused. handleMessage starts all of this group's waiting tasks in
     * a single pass.
     */
    private static final String DEFAULT_GROUP = "NonGroup";

    /**
     * Handler on the main looper with this object as callback; completion, crash and freeze
     * messages all arrive here.
     */
    private Handler mMainHandler;
    private ScheduledExecutorService mThreadPool;

    /**
     * Maps group name to GroupInfo, holding at most 1000 entries.
     */
    private LruCache<String, GroupInfo> mGroupConcurrents;
    /**
     * Reassigned from mGroupConcurrents.snapshot() after every put or remove, so the scheduling
     * pass in handleMessage walks the groups that existed at the last change.
     */
    private Map<String, GroupInfo> mGroupSnapshot;
    /**
     * Live tasks, keyed by the Callable the caller passed rather than by the wrapper. An entry is
     * removed on completion, on a successful cancel or by cancelGroup. Submitting the same
     * Callable twice replaces the earlier entry.
     */
    private Map<Callable<?>, Task> mAllTasks;

    /**
     * Message codes. handleMessage treats any other code, including the 0 from Message.obtain(),
     * as a completion or rescheduling message.
     */
    private final int CMD_SET_FREEZED = 0x200166;
    private final int CMD_CRASH_NOTIFY = 0x201133;

    /**
     * Set on the main thread by the delayed CMD_SET_FREEZED message and cleared directly by
     * setFreezed(false). While set, tasks that isLegalTask rejects are queued, or refused in debug
     * mode.
     */
    private boolean mIsFreezed;

    private static TaskRunner sTaskHolder;

    /**
     * Copy-on-write because pool threads iterate it in call() while runTask adds to it under the
     * lock.
     */
    private List<ThreadMonitorTask> mThreadMonitor;

    /**
     * handleMessage builds a separate Handler around this wrapper for each delivered result.
     */
    class CallbackWrapper implements Handler.Callback {

        private Handler.Callback mCallback;

        public CallbackWrapper(Handler.Callback callback) {
            mCallback = callback;
        }

        public boolean handleMessage(Message msg) {
            return mCallback.handleMessage(msg);
        }
    }

    /**
     * mFuture stays null while the task waits in a queue and is set when it is submitted;
     * cancelTask uses this to tell a waiting task from a running one.
     */
    class Task {
        private Future<?> mFuture;
        private CallableWrapper mCallable;
        private Handler.Callback mCallback;
        private String mGroupName;
        private Priority mPriority;
        private boolean isCancelled;
        public String mName;
    }

    /**
     * Sorts a null priority first; otherwise the priority that is greater by compareTo comes
     * first. For example, with lhs null and rhs non-null the result is -1, so the null-priority
     * task is polled first.
     */
    class TaskComparator implements Comparator<Task> {

        public int compare(Task lhs, Task rhs) {

            if (lhs.mPriority == null && rhs.mPriority == null) {
                return 0;
            }

            if (lhs.mPriority == null) {
                return -1;
            }

            if (rhs.mPriority == null) {
                return 1;
            }

            // Negating reverses Priority's natural order: if lhs compares as 1 against rhs, the
            // result is -1 and lhs goes ahead.
            int result = lhs.mPriority.compareTo(rhs.mPriority) * -1;

            return result;
        }
    }

    /**
     * A new group has no concurrency limit and is not paused; its waiting tasks sit in a priority
     * heap with initial capacity 5.
     */
    class GroupInfo {
        public Queue<Task> mWaitingTasks;
        public List<Task> mRunningTasks;
        public int mConcurrents;
        public boolean mPaused;

        public GroupInfo() {
            this.mConcurrents = Integer.MAX_VALUE;
            this.mPaused = false;
            mWaitingTasks = new PriorityQueue<Task>(5, new TaskComparator());
            mRunningTasks = new ArrayList<Task>();
        }
    }


    /**
     * The Callable actually submitted to the pool. It finds its Task by the real Callable, so a
     * task removed from mAllTasks before it starts runs nothing and posts nothing.
     */
    class CallableWrapper implements Callable<Object> {

        private Callable<?> mRealCallable;

        public CallableWrapper(Callable<?> callable) {
            this.mRealCallable = callable;
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public Object call() {
            if (mRealCallable != null) {
                Task task;
                // The lookup takes the TaskRunner lock because mAllTasks is a plain HashMap that
                // the synchronized methods change.
                synchronized (TaskRunner.this) {
                    task = mAllTasks.get(mRealCallable);
                }
                if (task != null) {
                    Object result = null;
                    try {
                        notifyThreadMonitor(mRealCallable, task.mGroupName, EVENT_BEFORE);
                        // Trace sections exist from API 18. The section is named after the task
                        // and is always ended, even when call throws.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            try {
                                Trace.beginSection(task.mName);
                                result = mRealCallable.call();
                            } finally {
                                Trace.endSection();
                            }
                        } else {
                            result = mRealCallable.call();
                        }

                    } catch (Throwable e) {
                        // Any Throwable is caught, so the task still completes with a null result.
                        // In debug or gray mode the Throwable goes to the main thread, where
                        // handleMessage rethrows it.
                        int mode = Doraemon.getRunningMode();
                        if (Doraemon.MODE_DEBUG == mode || Doraemon.MODE_GRAY == mode) {
                            Message msg = Message.obtain();
                            msg.what = CMD_CRASH_NOTIFY;
                            msg.obj = e;
                            mMainHandler.sendMessage(msg);
                        }
                    } finally {

                        // The after-event fires in finally, so monitors see it after both normal
                        // and failed runs.
                        notifyThreadMonitor(mRealCallable, task.mGroupName, EVENT_AFTER);

                        int mode = Doraemon.getRunningMode();
                        if (Doraemon.MODE_DEBUG == mode) {
                            int tag = TrafficStats.getThreadStatsTag();
                            // The stats tag belongs to the thread and the pool reuses threads, so
                            // in debug mode a tag left above TAG_BEGIN is reported rather than
                            // carried into the next task.
                            if (tag != -1 && tag != 0 && tag > TAG_BEGIN) {
                                Message msg = Message.obtain();
                                msg.what = CMD_CRASH_NOTIFY;
                                msg.obj = new RuntimeException("ThreadStatsTag tag=" + tag + " should clear !!");
                                mMainHandler.sendMessage(msg);
                            }
                        }
                    }

                    // The completion message has what 0 and carries this wrapper; handleMessage
                    // uses it to deliver the result and free a group slot. The post happens before
                    // call returns, so the Future may not be done yet when the main thread reads
                    // it.
                    Message message = Message.obtain();
                    message.obj = this;
                    mMainHandler.sendMessage(message);

                    return result;
                }
            }

            return null;
        }
    }

    protected TaskRunner() {

        mGroupConcurrents = new LruCache<String, GroupInfo>(1000);

        mGroupSnapshot = mGroupConcurrents.snapshot();

        mAllTasks = new HashMap<Callable<?>, Task>();
        mIsFreezed = false;

        mThreadMonitor = new CopyOnWriteArrayList<ThreadMonitorTask>();

        // Three threads per core, for example 12 on a four-core device; falls back to 6 when the
        // core count is not positive.
        int minPoolSize = CPUUtil.getNumCores() * 3;

        mThreadPool = Executors.newScheduledThreadPool(minPoolSize > 0 ? minPoolSize : 6, new ThreadFactory() {

            private AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {

                Thread thread = new Thread(r);
                // Threads are numbered from 1 in creation order, for example Doraemon-Thread-1.
                thread.setName("Doraemon-Thread" + "-" + mCount.getAndIncrement());

                return thread;
            }
        });

        // Because this handler uses the main looper, every completion callback and the freeze flag
        // change run on the UI thread.
        mMainHandler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Creates the shared instance lazily; the method locks the class, so concurrent first calls
     * still create only one object.
     */
    public synchronized static TaskRunner getInstance() {

        if (sTaskHolder == null) {
            sTaskHolder = new TaskRunner();
        }

        return sTaskHolder;
    }

    /**
     * Reads mAllTasks without the lock. Returns true only while a cancelled task is still
     * recorded: cancelTask could not cancel its Future because it had already finished, and
     * handleMessage has not yet removed it. Unknown, finished and successfully cancelled tasks
     * give false.
     */
    public boolean isTaskCancelled(Callable<?> callable) {
        Task task = mAllTasks.get(callable);
        return task != null ? task.isCancelled : false;
    }

    /**
     * A ThreadMonitorTask is registered as a monitor instead of being run, and a null Callable is
     * ignored. A named-group task runs only if fewer than mConcurrents tasks are running and the
     * group is not paused; otherwise it waits. For example, with a limit of 2 and two tasks
     * running, a third waits and starts from handleMessage when one finishes.
     */
    public synchronized void runTask(String name, Callable<?> runnable, Handler.Callback callback, String group, Priority priority) {

        if (runnable instanceof ThreadMonitorTask) {

            ThreadMonitorTask monitor = (ThreadMonitorTask) runnable;
            if (!monitor.isCancel()) {
                mThreadMonitor.add(monitor);
            }

        } else if (runnable != null) {

            // Monitors hear about the task when it is submitted, before it is queued or started.
            notifyThreadMonitor(runnable, group, EVENT_START);

            Task task = new Task();
            task.mName = name;
            task.mCallable = new CallableWrapper(runnable);
            task.mCallback = callback;
            task.mGroupName = group;
            task.mPriority = priority;
            task.isCancelled = false;

            // cancelTask and isTaskCancelled find the task through this same caller-supplied
            // object.
            mAllTasks.put(runnable, task);

            if (TextUtils.isEmpty(task.mGroupName)) {
                GroupInfo groupInfo = mGroupConcurrents.get(DEFAULT_GROUP);
                if (groupInfo == null) {
                    groupInfo = new GroupInfo();
                    mGroupConcurrents.put(DEFAULT_GROUP, groupInfo);
                    // Refreshes the snapshot so the scheduling pass in handleMessage sees the new
                    // group.
                    mGroupSnapshot = mGroupConcurrents.snapshot();
                }

                // While frozen, a task that isLegalTask rejects throws in debug mode, after its
                // stack is written to the log file. Otherwise it waits in the group's queue until
                // a later pass.
                if (mIsFreezed && !isLegalTask(name)) {
                    if (Doraemon.getDebugMode()) {
                        writeLog(name);
                        throw new RuntimeException("add task " + name + " to doraemon thread pool in background!");
                    } else {
                        groupInfo.mWaitingTasks.add(task);
                    }
                } else {
                    task.mFuture = mThreadPool.submit(task.mCallable);
                    groupInfo.mRunningTasks.add(task);
                }
            } else {
                GroupInfo groupInfo = mGroupConcurrents.get(task.mGroupName);
                if (groupInfo == null) {
                    groupInfo = new GroupInfo();
                    mGroupConcurrents.put(task.mGroupName, groupInfo);

                    mGroupSnapshot = mGroupConcurrents.snapshot();
                }

                if (mIsFreezed && !isLegalTask(name)) {
                    if (Doraemon.getDebugMode()) {
                        writeLog(name);
                        throw new RuntimeException("add task " + name + " to doraemon thread pool in background!");
                    } else {
                        groupInfo.mWaitingTasks.add(task);
                    }
                } else {
                    if (groupInfo.mRunningTasks.size() < groupInfo.mConcurrents && !groupInfo.mPaused) {
                        task.mFuture = mThreadPool.submit(task.mCallable);
                        groupInfo.mRunningTasks.add(task);
                    } else {
                        groupInfo.mWaitingTasks.add(task);
                    }
                }
            }
        }
    }

    /**
     * Marks the task cancelled. If the task was still waiting (no Future) or its Future accepted
     * the cancel, it is removed from its group's running list or waiting queue and from mAllTasks.
     * If the Future refuses because the task already finished, the task stays recorded and
     * handleMessage later drops it without calling back.
     */
    public synchronized void cancelTask(Callable<?> callable, boolean mayInterruptIfRunning) {

        Task task = mAllTasks.get(callable);

        if (task != null) {

            // Monitors are told even when the cancel turns out to have no effect.
            notifyThreadMonitor(callable, task.mGroupName, EVENT_CANCEL);

            task.isCancelled = true;
            if (task.mFuture == null || task.mFuture.cancel(mayInterruptIfRunning)) {
                if (!TextUtils.isEmpty(task.mGroupName)) {
                    GroupInfo groupInfo = mGroupConcurrents.get(task.mGroupName);
                    if (groupInfo != null) {
                        if (task.mFuture != null) {
                            groupInfo.mRunningTasks.remove(task);
                        } else {
                            groupInfo.mWaitingTasks.remove(task);
                        }
                    }

                } else {
                    GroupInfo groupInfo = mGroupConcurrents.get(DEFAULT_GROUP);
                    if (groupInfo != null) {
                        if (task.mFuture != null) {
                            groupInfo.mRunningTasks.remove(task);
                        } else {
                            groupInfo.mWaitingTasks.remove(task);
                        }
                    }
                }

                mAllTasks.remove(callable);
            }
        }
    }

    /**
     * These scheduling methods pass straight to the pool. Their tasks belong to no group, have no
     * callback, and are neither tracked in mAllTasks nor reported to monitors.
     */
    public Future<?> schedule(Runnable command, long delay, TimeUnit unit) {
        return mThreadPool.schedule(command, delay, unit);
    }

    public <V> Future<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        return mThreadPool.schedule(callable, delay, unit);
    }

    public Future<?> scheduleAtFixedRate(Runnable command,
                                         long initialDelay,
                                         long period,
                                         TimeUnit unit) {
        return mThreadPool.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    public Future<?> scheduleWithFixedDelay(Runnable command,
                                            long initialDelay,
                                            long delay,
                                            TimeUnit unit) {
        return mThreadPool.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }

    /**
     * Cancels every waiting and running task in the group, then forgets the group. Its limit and
     * pause state are lost, so a later task with the same name gets a fresh GroupInfo. Monitors
     * are not notified.
     */
    public synchronized void cancelGroup(String group, boolean mayInterruptIfRunning) {

        if (!TextUtils.isEmpty(group)) {
            GroupInfo groupInfo = mGroupConcurrents.get(group);

            if (groupInfo != null) {

                while (groupInfo.mWaitingTasks.size() > 0) {
                    Task task = groupInfo.mWaitingTasks.poll();
                    task.isCancelled = true;
                    mAllTasks.remove(task.mCallable.mRealCallable);
                }

                // Running tasks are taken from the end, so each removal by index shifts nothing. A
                // task already executing still posts its completion later; handleMessage logs it
                // as a removed task because its entry is gone.
                while (groupInfo.mRunningTasks.size() > 0) {
                    Task task = groupInfo.mRunningTasks.get(groupInfo.mRunningTasks.size() - 1);
                    task.isCancelled = true;

                    if (task.mFuture != null) {
                        task.mFuture.cancel(mayInterruptIfRunning);
                    }

                    mAllTasks.remove(task.mCallable.mRealCallable);

                    groupInfo.mRunningTasks.remove(groupInfo.mRunningTasks.size() - 1);
                }

                mGroupConcurrents.remove(group);

                mGroupSnapshot = mGroupConcurrents.snapshot();
            }
        }
    }

    /**
     * Creates the group when it is missing, so a group can be paused before its first task
     * arrives. Running tasks continue; only new starts are held back.
     */
    public synchronized void pauseGroup(String group) {

        if (!TextUtils.isEmpty(group)) {
            GroupInfo groupInfo = mGroupConcurrents.get(group);

            if (groupInfo != null) {
                groupInfo.mPaused = true;
            } else {
                groupInfo = new GroupInfo();
                groupInfo.mPaused = true;

                mGroupConcurrents.put(group, groupInfo);
                mGroupSnapshot = mGroupConcurrents.snapshot();
            }
        }
    }

    /**
     * Clears the pause, then polls waiting tasks in priority order and starts them until the group
     * reaches mConcurrents. An unknown group is ignored.
     */
    public synchronized void resumeGroup(String group) {

        if (!TextUtils.isEmpty(group)) {
            GroupInfo groupInfo = mGroupConcurrents.get(group);

            if (groupInfo != null) {
                groupInfo.mPaused = false;

                Iterator<Task> it = groupInfo.mWaitingTasks.iterator();
                while (it.hasNext()) {

                    if (groupInfo.mRunningTasks.size() >= groupInfo.mConcurrents) {
                        break;
                    }

                    if (groupInfo.mWaitingTasks.size() <= 0) {
                        break;
                    }

                    // poll() already takes the task off the waiting queue
                    Task task = groupInfo.mWaitingTasks.poll();
                    if (mIsFreezed && !isLegalTask(task.mName)) {

                    } else {
                        task.mFuture = mThreadPool.submit(task.mCallable);
                        groupInfo.mRunningTasks.add(task);
                    }
                }
            }
        }
    }

    /**
     * Only stores the limit, creating the group if needed. No waiting task starts here, so a
     * raised limit takes effect at the next completion, resume or unfreeze pass in handleMessage.
     * A lowered limit does not stop running tasks.
     */
    public synchronized void setGroupConcurrents(String group, int concurrent) {

        if (!TextUtils.isEmpty(group)) {

            GroupInfo groupInfo = mGroupConcurrents.get(group);
            if (groupInfo != null) {
                groupInfo.mConcurrents = concurrent;
            } else {
                groupInfo = new GroupInfo();
                groupInfo.mConcurrents = concurrent;

                mGroupConcurrents.put(group, groupInfo);
                mGroupSnapshot = mGroupConcurrents.snapshot();
            }
        }
    }

    /**
     * Runs on the main thread. CMD_SET_FREEZED sets the freeze flag, and CMD_CRASH_NOTIFY rethrows
     * the pool thread's Throwable in debug or gray mode. Any other message is a completion that
     * carries a CallableWrapper, or carries nothing. It is followed by a pass that starts waiting
     * tasks in every group with room.
     */
    @Override
    public boolean handleMessage(Message msg) {

        synchronized (this) {
            if (msg.what == CMD_SET_FREEZED) {
                mIsFreezed = true;
            } else {
                if (msg.what == CMD_CRASH_NOTIFY) {
                    int mode = Doraemon.getRunningMode();
                    if (Doraemon.MODE_DEBUG == mode || Doraemon.MODE_GRAY == mode) {
                        // Rethrowing on the main thread makes a failure inside a pooled task crash
                        // the app in debug and gray modes instead of being lost.
                        throw new RuntimeException("Doraemon Thread Crash !!!", (Throwable) msg.obj);
                    }
                }

                CallableWrapper callable = (CallableWrapper) msg.obj;

                if (callable != null) {
                    Task task = mAllTasks.get(callable.mRealCallable);
                    if (task != null) {
                        if (!task.isCancelled) {
                            Handler.Callback callback = task.mCallback;
                            if (callback != null) {
                                // Each result goes through a new main-looper Handler, so the
                                // callback receives it as Message.obj.
                                Handler handler = new Handler(Looper.getMainLooper(), new CallbackWrapper(callback));
                                Message m = Message.obtain();
                                try {
                                    // get() waits if the pool thread has not yet returned from
                                    // call(). The result is null when the Callable threw, because
                                    // call() catches the Throwable.
                                    m.obj = task.mFuture.get();

                                    // A Callable that returns a Throwable as its value is also
                                    // delivered as null.
                                    if (m.obj instanceof Throwable) {
                                        m.obj = null;
                                    }
                                } catch (InterruptedException e) {
                                    DoraemonLog.w(LOG_TAG, "future get result failed:" + e.getMessage());
                                } catch (ExecutionException e) {
                                    DoraemonLog.w(LOG_TAG, "future get result failed:" + e.getMessage());
                                }
                                handler.sendMessage(m);
                            }
                        }
                        // The task is forgotten whether or not its callback ran, which frees its
                        // group slot.
                        mAllTasks.remove(callable.mRealCallable);

                        if (!TextUtils.isEmpty(task.mGroupName)) {
                            GroupInfo groupInfo = mGroupConcurrents.get(task.mGroupName);
                            if (groupInfo != null) {
                                groupInfo.mRunningTasks.remove(task);
                            }
                        } else {
                            GroupInfo groupInfo = mGroupConcurrents.get(DEFAULT_GROUP);
                            if (groupInfo != null) {
                                groupInfo.mRunningTasks.remove(task);
                            }
                        }

                    } else {
                        DoraemonLog.i(LOG_TAG, "An removed task has finished !");
                    }
                }

                // With a limit of 2, when one of two running tasks completes, the running count
                // drops to 1 and one waiting task starts here.
                Set<Map.Entry<String, GroupInfo>> entrys = mGroupSnapshot.entrySet();
                if (entrys.size() > 0) {
                    for (Map.Entry<String, GroupInfo> entry : entrys) {
                        String group = entry.getKey();
                        GroupInfo groupInfo = entry.getValue();

                        if (groupInfo.mRunningTasks.size() < groupInfo.mConcurrents && !groupInfo.mPaused) {

                            // A PriorityQueue iterator visits elements in no particular order, so
                            // the waiting tasks are copied and sorted to start them in priority
                            // order.
                            List<Task> sortedWaiting = new ArrayList<Task>(groupInfo.mWaitingTasks);
                            Collections.sort(sortedWaiting, new TaskComparator());
                            Iterator<Task> it = sortedWaiting.iterator();
                            // The default group starts all of its waiting tasks, with no limit
                            // check inside the loop. Named groups stop once they reach
                            // mConcurrents or are paused.
                            if (DEFAULT_GROUP.equals(group)) {
                                while (it.hasNext()) {
                                    Task t = it.next();
                                    if (mIsFreezed && !isLegalTask(t.mName)) {

                                    } else {
                                        t.mFuture = mThreadPool.submit(t.mCallable);
                                        it.remove();
                                        // The task is also removed from the live queue, so a later
                                        // pass does not start it again.
                                        groupInfo.mWaitingTasks.remove(t);
                                        groupInfo.mRunningTasks.add(t);
                                    }
                                }
                            } else {
                                while (it.hasNext()) {
                                    if (groupInfo.mRunningTasks.size() >= groupInfo.mConcurrents || groupInfo.mPaused) {
                                        break;
                                    }

                                    Task task = it.next();
                                    if (mIsFreezed && !isLegalTask(task.mName)) {

                                    } else {
                                        task.mFuture = mThreadPool.submit(task.mCallable);
                                        it.remove();
                                        groupInfo.mWaitingTasks.remove(task);
                                        groupInfo.mRunningTasks.add(task);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return true;
        }
    }

    /**
     * Freezing takes effect after 60 seconds, and each new freeze request restarts that delay.
     * Unfreezing cancels any pending freeze, clears the flag at once, and posts an empty message
     * so handleMessage starts tasks queued while frozen.
     */
    public synchronized void setFreezed(boolean freezed) {

        if (freezed) {
            Message msg = Message.obtain();
            msg.what = CMD_SET_FREEZED;
            mMainHandler.removeMessages(CMD_SET_FREEZED);
            mMainHandler.sendMessageDelayed(msg, 60 * 1000);
        } else {
            mMainHandler.removeMessages(CMD_SET_FREEZED);
            Message msg = Message.obtain();
            mMainHandler.sendMessage(msg);
            mIsFreezed = false;
        }
    }

    /**
     * Returns true for every name.
     */
    private boolean isLegalTask(String name) {
        return true;
    }

    /**
     * Appends a timestamp, the task name and the current thread's stack (its frames written back
     * to back) to files/doraemon/crash.log under external storage when it is mounted. I/O errors
     * are printed and otherwise ignored.
     */
    private synchronized void writeLog(String name) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale
                .getDefault());
        String sdcard = "";
        String stage = Environment.getExternalStorageState();

        if (stage != null && stage.equals(Environment.MEDIA_MOUNTED)) {
            sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        File crashFile = new File(sdcard, "/files/doraemon/crash.log");
        FileOutputStream fos = null;
        FileChannel channel = null;
        try {
            fos = new FileOutputStream(crashFile, true);
            channel = fos.getChannel();
            StringBuilder sb = new StringBuilder(formatter.format(new Date()));
            sb.append("\t").append(name).append("\n");
            StackTraceElement[] elements = Thread.currentThread()
                    .getStackTrace();
            for (StackTraceElement element : elements) {
                sb.append(element.toString());
            }
            sb.append("\n");
            byte[] data = sb.toString().getBytes();
            // After put, flip sets the position to 0 and the limit to the data length; the loop
            // keeps writing until partial channel writes have drained the buffer.
            ByteBuffer buffer = ByteBuffer.allocate(data.length);
            buffer.clear();
            buffer.put(data);
            buffer.flip();
            while (buffer.hasRemaining()) {
                channel.write(buffer);
            }

        } catch (IOException e) {

            e.printStackTrace();

        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (channel != null) {
                    channel.close();
                }
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Walks a copy of the monitor list from the end and removes cancelled monitors from the live
     * list. RunnableAdapter callables are unwrapped so monitors see the original
     * Runnable.
     */
    private void notifyThreadMonitor(Callable callable, String group, int event) {

        ThreadMonitorTask monitorTask = null;
        // Each monitor that is not cancelled gets the one callback that matches the event; an
        // unknown event code calls nothing.
        List<ThreadMonitorTask> monitors = new ArrayList<ThreadMonitorTask>(mThreadMonitor);
        int i = monitors.size() - 1;
        while (i >= 0) {
            monitorTask = monitors.get(i);
            if (monitorTask.isCancel()) {
                mThreadMonitor.remove(monitorTask);
            } else {

                if (event == EVENT_BEFORE) {
                    if (callable instanceof RunnableAdapter) {
                        monitorTask.onBeforeThreadExecute(((RunnableAdapter) callable).getRunnable(), group);
                    } else {
                        monitorTask.onBeforeThreadExecute(callable, group);
                    }

                } else if (event == EVENT_AFTER) {

                    if (callable instanceof RunnableAdapter) {
                        monitorTask.onAfterThreadExecute(((RunnableAdapter) callable).getRunnable(), group);
                    } else {
                        monitorTask.onAfterThreadExecute(callable, group);
                    }

                } else if (event == EVENT_START) {

                    if (callable instanceof RunnableAdapter) {
                        monitorTask.onThreadStart(((RunnableAdapter) callable).getRunnable(), group);
                    } else {
                        monitorTask.onThreadStart(callable, group);
                    }

                } else if (event == EVENT_CANCEL) {
                    if (callable instanceof RunnableAdapter) {
                        monitorTask.onThreadCanceled(((RunnableAdapter) callable).getRunnable(), group);
                    } else {
                        monitorTask.onThreadCanceled(callable, group);
                    }
                }
            }

            i--;
        }
    }

    /**
     * Builds a JSON string with the keys groupname, concurrents, runningTasks and waitingTasks,
     * and logs it at debug level. Each name is followed by LOG_ITEM_SEPARATOR, so running tasks a
     * and b give "a:b:". Waiting names follow the priority heap's iteration order, not priority
     * order.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public String dumpThreadInfo() {
        Map<String, GroupInfo> mapInfo = mGroupConcurrents.snapshot();
        Set<Map.Entry<String, GroupInfo>> entrys = mapInfo.entrySet();

        JSONObject object = new JSONObject();
        if (entrys != null && entrys.size() > 0) {
            for (Map.Entry<String, GroupInfo> entry : entrys) {
                String key = entry.getKey();
                GroupInfo groupInfo = entry.getValue();

                try {
                    object.put("groupname", key);
                    object.put("concurrents", groupInfo.mConcurrents);

                    StringBuilder builder = new StringBuilder();
                    if (groupInfo != null) {
                        if (groupInfo.mRunningTasks.size() > 0) {
                            for (Task task : groupInfo.mRunningTasks) {
                                builder.append(task.mName).append(LOG_ITEM_SEPARATOR);
                            }
                        }
                    }

                    object.put("runningTasks", builder.toString());
                    builder.setLength(0);

                    if (groupInfo != null) {
                        if (groupInfo.mWaitingTasks.size() > 0) {
                            for (Task task : groupInfo.mWaitingTasks) {
                                builder.append(task.mName).append(LOG_ITEM_SEPARATOR);
                            }
                        }
                    }

                    object.put("waitingTasks", builder.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        DoraemonLog.d(LOG_TAG, object.toString());
        return object.toString();
    }

    /**
     * Adapts a Runnable to a Callable that returns a fixed result. notifyThreadMonitor unwraps it
     * through getRunnable, so monitors receive the Runnable itself.
     */
    public static final class RunnableAdapter<T> implements Callable<T> {
        final Runnable task;
        final T result;

        /**
         * Package-private, so only code in this package creates adapters.
         */
        RunnableAdapter(Runnable task, T result) {
            this.task = task;
            this.result = result;
        }

        public T call() {
            task.run();
            return result;
        }

        public Runnable getRunnable() {
            return task;
        }
    }
}
