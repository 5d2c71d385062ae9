/*
 * Hands out shared TraceIdReference objects keyed by trace id. An empty id means the calling
 * thread's id is used, and one is minted if the thread has none. New ids join the caller's prefix,
 * the current time in Base62 and a rolling sequence number.
 */
package com.alibaba.doraemon.impl.trace;

import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.utils.Base62;

import java.util.HashMap;
import java.util.Map;

public class TraceId {
	private final static String TAG = "TraceId";
	// 确保同一个线程使用相同的traceid
	public final static ThreadLocal<String> sTraceId = new ThreadLocal<String>();
	
	// 缓存引用计数
	protected static Map<String, TraceIdReference> sTraceIdRefs = new HashMap<String, TraceIdReference>();
	private static Integer sSequenceId = 0;
	
	/**
	 * 获取记录TraceId引用
	 * @param prefixTraceId 已有的traceid,为空时使用当前线程的traceid
	 * @param pos 新生成traceid的前缀
	 */
	public static synchronized TraceIdReference getTraceIdRef(String prefixTraceId, String pos) {
		TraceIdReference traceIdRef = null;
		
		if (TextUtils.isEmpty(prefixTraceId)) {
			String threadTraceId = sTraceId.get();
			if (TextUtils.isEmpty(threadTraceId)) {
				// 生成新的TraceId
				threadTraceId = generateTraceId(pos);
				
				// 在当前线程中记录traceid
				setThreadTraceId(threadTraceId);

	    		// 创建并缓存引用
	    		traceIdRef = new TraceIdReference(threadTraceId);
	    		sTraceIdRefs.put(threadTraceId, traceIdRef);
			} else {
				traceIdRef = sTraceIdRefs.get(threadTraceId);
				// The thread still holds an id the map no longer has, so the reference is rebuilt
				// and cached again.
				if (traceIdRef == null) {
					DoraemonLog.e(TAG, "an thread has traceid,but cache loss it");
		    		// 创建并缓存引用
		    		traceIdRef = new TraceIdReference(threadTraceId);
		    		sTraceIdRefs.put(threadTraceId, traceIdRef);
				}
			}
		} else {
			// An explicit id is used as the key as given, and pos is ignored.
			traceIdRef = sTraceIdRefs.get(prefixTraceId);
			if (traceIdRef == null) {
	    		// 创建并缓存引用
	    		traceIdRef = new TraceIdReference(prefixTraceId);
	    		sTraceIdRefs.put(prefixTraceId, traceIdRef);
			}
		}
		return traceIdRef;
	}
	
	private static String generateTraceId(String pos) {
		int tempId = 0;
		synchronized (sSequenceId) {
			tempId = sSequenceId.intValue();
			// The sequence runs 1..3844, then restarts: 3844 resets to 0, then increments to 1.
			if (tempId >= 3844) {
				sSequenceId = 0;
			}
			tempId = ++sSequenceId;
		}
		
		return pos + Base62.encode(System.currentTimeMillis()) + Base62.encode(tempId);
	}

	public static String getThreadTraceId() {
		return sTraceId.get();
	}
	
	public static void setThreadTraceId(String traceId) {
		sTraceId.set(traceId);
	}
}
