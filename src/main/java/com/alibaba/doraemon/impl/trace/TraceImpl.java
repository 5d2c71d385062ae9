/*
 * Records serial trace logs. innerStartTrace takes a reference-counted trace id and binds it to
 * the current thread. Each info, bridge and error call then formats one line in buildLog, writes
 * it to the category's FileLogger at level 0 and appends it to a per-id buffer in the static
 * sLogCache. The buffer keeps at most 30 ids, oldest evicted first, and an error writes the whole
 * buffered history at level 1. init makes buffers go away once an id's reference counts reach
 * zero.
 */
package com.alibaba.doraemon.impl.trace;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.trace.Trace;
import com.alibaba.doraemon.utils.CommonUtils;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * TraceLog实现,串行Trace的实现
 *
 */
public class TraceImpl implements Trace{

    private static final String WRITE_TO_FILE_LOG_I = "I";

    private static final String WRITE_TO_FILE_LOG_B = "B";

    private static final String WRITE_TO_FILE_LOG_T = "T";

    private static final String WRITE_TO_FILE_LOG_E = "E";

    /**
     * Set on every start to the logger of the given category; the log methods dereference it, so
     * they need startTrace to have run first.
     */
    private FileLogger mFileLogger = null;

    private String mTraceId;

    /**
     * Character with code 1, placed by buildLog between the fields of each log line.
     */
    public static final char LOG_ITEM_SEPARATOR = (char) 1;

    /**
     * Shared by all instances; it is told of each started and ended trace and hands back
     * references to report when a new trace starts.
     */
    private static TraceRefChecker sTraceRefChecker = new TraceRefChecker();

    private static final String TAG = "Trace";

    protected static TraceIdTransmitter sTraceIdTransmitter = new TraceIdTransmitter();

    private String mCategory = null;

    /**
     * Non-null between startTrace and endTrace; while it is set, a further startTrace keeps the
     * existing id and only switches logger and category.
     */
    private TraceIdReference mTraceIdRef;

    /**
     * Registers a listener: once a trace id has neither plain nor transfer references, its buffer,
     * its place in the eviction list and its TraceId.sTraceIdRefs entry are removed.
     */
    public static void init() {
        TraceIdReference.addListener(new TraceIdReference.TraceIdRefListener() {
            @Override
            public void onTraceIdRefChanged(TraceIdReference ref) {
                if (ref.getTransferRefCount() == 0 && ref.getRefCount() == 0) {
                    String traceId = ref.getTraceId();
                    // Takes the sLogCache monitor, the same one appendLogCache and getLogCache run
                    // under, because the map and the id list change together.
                    synchronized (sLogCache) {
                        sLogCache.remove(traceId);
                        sLogIdList.remove(traceId);
                    }
                    TraceId.sTraceIdRefs.remove(traceId);
                }
            }
        });
    }

    /**
     * Exactly one extra argument is taken as the trace id to reuse. With zero, or two or more,
     * null is passed, leaving TraceId to choose the id.
     */
    @Override
    public void startTrace(final String tag, final String category, String... infos) {
        if (infos != null && infos.length == 1) {
            innerStartTrace(tag, category, infos[0]);
        } else {
            innerStartTrace(tag, category, null);
        }
    }

    /**
     * Called from startTrace with no extra infos, so realInfos holds only the tag and the first
     * info line carries just that tag.
     */
    private void innerStartTrace(final String tag, final String category, final String tid, String... infos) {
        try {
            mFileLogger = FileLogger.getFileLogger(category);
            mCategory = category;
            if (mTraceIdRef == null) {
                mTraceIdRef = TraceId.getTraceIdRef(tid, "s");
                mTraceId = mTraceIdRef.getTraceId();
                // Pairs with the decRef in endTrace; the thread's id is cleared only when this
                // count falls back to zero.
                mTraceIdRef.incRef();
                TraceId.setThreadTraceId(mTraceId);
                if (!TextUtils.isEmpty(tag)) {
                    String[] realInfos = new String[infos.length + 1];
                    realInfos[0] = tag;
                    System.arraycopy(infos, 0, realInfos, 1, infos.length);
                    info(realInfos);
                }
                // Registers this trace. Each reference the checker returns loses one count and
                // gets a T line written to both file and buffer naming the trace left open.
                sTraceRefChecker.startRef(tag, mTraceIdRef, this);
                for (TraceIdReference traceIdRef : sTraceRefChecker.checkRef()) {
                    traceIdRef.decRef();
                    String errLog = buildLog(WRITE_TO_FILE_LOG_T,
                            "traceErr: " + traceIdRef.getTag() + " should call endTrace !");
                    mFileLogger.traceLog(errLog, 0);
                    appendLogCache(errLog, false);
                }
            }
        } catch (NoSuchMethodError e) {
            // A method missing at run time is logged rather than thrown to the caller.
            DoraemonLog.e(TAG, "" + e.getMessage());
        }
    }

    @Override
    public void endTrace() {
        // After the first call mTraceIdRef is null, so a repeated endTrace or one without a start
        // does nothing.
        if (mTraceIdRef != null) {
            sTraceRefChecker.endRef(this);
        }
        if (mTraceIdRef != null) {
            if (mTraceIdRef.decRef() == 0) {
                TraceId.setThreadTraceId(null);
            }
            mTraceIdRef = null;
        }
    }

    @Override
    public void info(String... args) {
        // Only in debug mode does a missing id fail fast; otherwise the line is built with
        // whatever id is set.
        if (Doraemon.getDebugMode() && TextUtils.isEmpty(mTraceId)) {
            throw new RuntimeException("You should call startTraceLog firstly !!");
        }

        String log = buildLog(WRITE_TO_FILE_LOG_I, args);
        mFileLogger.traceLog(log, 0);
        appendLogCache(log, false);

    }

    /**
     * Maps args by count: one sets the tag, two the tag and info, three or more the tag, info and
     * category, extras ignored. Fields run as time, trace id, info, flag, an empty field, tag,
     * category, then a newline. Example: info("net", "timeout") gives time, id, timeout, I, empty,
     * net, empty.
     */
    private String buildLog(String flag, String... args) {

        String tag = "";
        String info = "";
        String category = "";
        if (args != null) {
            switch (args.length) {
                case 1:
                    tag = args[0];
                    break;
                case 2:
                    tag = args[0];
                    info = args[1];
                    break;
                default:
                    tag = args[0];
                    info = args[1];
                    category = args[2];
                    break;
            }
        }

        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        sb.append(CommonUtils.getDateWithMillis(System.currentTimeMillis()));
        String log;
        try {
            sb.append(LOG_ITEM_SEPARATOR).append(mTraceId);
            sb.append(LOG_ITEM_SEPARATOR).append(info);
            sb.append(LOG_ITEM_SEPARATOR).append(flag).append(LOG_ITEM_SEPARATOR).append("");
            sb.append(LOG_ITEM_SEPARATOR).append(tag);
            sb.append(LOG_ITEM_SEPARATOR).append(category);
            sb.append("\n");
            log = sb.toString();
        } catch (ArrayIndexOutOfBoundsException e) {
            StringBuilder sb1 = new StringBuilder();
            sb1.append(CommonUtils.getDateWithMillis(System.currentTimeMillis()));
            sb1.append(LOG_ITEM_SEPARATOR).append(mTraceId);
            sb1.append(LOG_ITEM_SEPARATOR).append(info);
            sb1.append(LOG_ITEM_SEPARATOR).append(flag).append(LOG_ITEM_SEPARATOR).append("");
            sb1.append(LOG_ITEM_SEPARATOR).append(tag);
            sb1.append(LOG_ITEM_SEPARATOR).append(category);
            sb1.append("\n");
            log = sb1.toString();
        }
        return log;
    }

    @Override
    public void bridge(String fTid, String tTid) {
        if (Doraemon.getDebugMode() && TextUtils.isEmpty(mTraceId)) {
            throw new RuntimeException("You should call startTraceLog firstly !!");
        }
        // Through buildLog, fTid lands in the tag field and tTid in the info field of the B line.
        String log = buildLog(WRITE_TO_FILE_LOG_B, fTid, tTid);
        mFileLogger.traceLog(log, 0);
        appendLogCache(log, false);
    }

    @Override
    public void bridgeFrom(String fTid) {
        if (Doraemon.getDebugMode() && TextUtils.isEmpty(mTraceId)) {
            throw new RuntimeException("You should call startTraceLog firstly !!");
        }
        // Same B line, with this trace's id as the target.
        String log = buildLog(WRITE_TO_FILE_LOG_B, fTid, mTraceId);
        mFileLogger.traceLog(log, 0);
        appendLogCache(log, false);
    }

    @Override
    public void bridgeTo(String tTid) {
        if (Doraemon.getDebugMode() && TextUtils.isEmpty(mTraceId)) {
            throw new RuntimeException("You should call startTraceLog firstly !!");
        }
        // Same B line, with this trace's id as the source.
        String log = buildLog(WRITE_TO_FILE_LOG_B, mTraceId, tTid);
        mFileLogger.traceLog(log, 0);
        appendLogCache(log, false);
    }

    @Override
    public void error(String... args) {

        if (Doraemon.getDebugMode() && TextUtils.isEmpty(mTraceId)) {
            throw new RuntimeException("You should call startTraceLog firstly !!");
        }
        String log = buildLog(WRITE_TO_FILE_LOG_E, args);

        mFileLogger.traceLog(log, 0);
        // Returns the whole buffered history for this id, ending with the E line, and that text is
        // written at level 1 so the error entry carries the lines that led up to it.
        log = appendLogCache(log, true);
        mFileLogger.traceLog(log, 1);
    }

    /**
     * Bound on trace ids kept in sLogCache; adding a 31st id evicts the oldest one.
     */
    private final static int CACHE_LOG_NUM = 30;

    /**
     * Ids in insertion order, used to pick the eviction victim; changed only under the sLogCache
     * lock.
     */
    public static final ArrayList<String> sLogIdList = new ArrayList<String>(CACHE_LOG_NUM);

    public static final HashMap<String, LogCache> sLogCache = new HashMap<String, TraceImpl.LogCache>(CACHE_LOG_NUM);

    private LogCache mLogCache;

    /**
     * Appends the line and returns the buffer contents after the append. Once an error is seen,
     * the buffer is emptied and the flag reset. Example: lines a and b, then error e, returns
     * a+b+e and leaves the buffer empty. Non-error callers ignore the returned text.
     */
    private synchronized String appendLogCache(String log, boolean isErr) {
        synchronized (sLogCache) {
            if (mLogCache == null || !TextUtils.equals(mLogCache.mTraceId, mTraceId)) {
                // The cache is looked up once per trace id of this instance and created when
                // missing, so instances sharing a trace id append to one buffer.
                mLogCache = getLogCache(mCategory, mTraceId, true);
            }
            if (mLogCache != null) {
                mLogCache.mCacheLog.append(log);
                log = mLogCache.mCacheLog.toString();
                mLogCache.mOccurError = mLogCache.mOccurError || isErr;
                if (mLogCache.mOccurError) {
                    mLogCache.mCacheLog.setLength(0);
                    mLogCache.mOccurError = false;
                }
            }
        }
        return log;
    }

    @Override
    public Runnable wrapRunnable(Runnable runnable) {
        return TraceIdTransmitter.wrapRunnable(runnable);
    }

    /**
     * Per-trace-id buffer. mOccurError is set and cleared within one appendLogCache call, so it is
     * false between calls.
     */
    public static class LogCache {
        public String mTraceId;

        boolean mOccurError = false;

        public StringBuffer mCacheLog = new StringBuffer();

        public String mCategory = null;
    }

    @Override
    public Callable<?> wrapCallable(Callable<?> callable) {
        return TraceIdTransmitter.wrapCallable(callable);
    }

    @Override
    public Message obtainMessage(Runnable runnable) {
        return TraceIdTransmitter.obtainMessage(runnable);
    }

    @Override
    public void fill2OutputStream(OutputStream os, String category, int level, Date beginDate, Date endDate) {
        // Only levels 0 and 1 are accepted, the two levels traceLog is called with here.
        if (level > 1) {
            throw new RuntimeException("the trace level is not supported");
        }

        FileLogger fileLogger = FileLogger.getFileLogger(category);
        fileLogger.cloneLog(beginDate, endDate, level, os);
    }

    @Override
    public void fillAll2OutputStream(OutputStream os, int level, Date beginDate, Date endDate) {
        FileLogger.cloneAllLog(beginDate, endDate, level, os);
    }

    @Override
    public void fillAll2OutputStream(String category, OutputStream os, int level, Date beginDate, Date endDate) {
        // Overload that passes the category on to FileLogger.cloneAllLog along with the date
        // range.
        FileLogger.cloneAllLog(category, beginDate, endDate, level, os);
    }

    /**
     * Reached only from appendLogCache under the sLogCache lock. An ArrayIndexOutOfBoundsException
     * from get is swallowed and treated as a miss, so with isAdd a new buffer is stored.
     */
    private LogCache getLogCache(String category, String traceId, boolean isAdd) {

        LogCache logCache = null;

        try {
            logCache = sLogCache.get(traceId);
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        if (logCache == null && isAdd) {
            logCache = new LogCache();
            logCache.mTraceId = traceId;
            logCache.mCategory = category;

            sLogCache.put(traceId, logCache);

            sLogIdList.add(traceId);
            // 清理掉多余的缓存
            if (sLogIdList.size() > CACHE_LOG_NUM) {
                String rTraceId = sLogIdList.remove(0);
                sLogCache.remove(rTraceId);
            }
        }
        return logCache;
    }
}
