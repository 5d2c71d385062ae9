/*
 * Storage and upload contract for one record type, used by ReportManager and created through
 * ReportAdapterFactory.
 */
package com.dorsario.lock.library.report;

import android.os.Parcelable;

import java.util.List;

/**
 *
 * 保存上传的日志
 */
public interface ReportAdapter<T extends Parcelable> {
	/**
	 * 一条一条的添加记录
	 */
	void add(T item);

	/**
	 * 批量读取记录
	 */
	List<T> loadRecords(int limit);

	/**
	 * 读取待发送的记录
	 */
	List<T> loadPending();

	/**
	 * 读取已经导入但没有确认的记录
	 */
	List<T> loadAllImported();

	void delete(List<T> ts);

	/**
	 * Returns true only when the server accepted the batch; callers then delete those records.
	 */
	boolean upload(List<T> ts);

	/**
	 * 判断是立即上报还是批量上报
	 */
	boolean isImmediate();

	/**
	 * 判断当前日志是否需要上报到服务器端
	 */
	boolean isReportDue(long timestamp, int networkType);
}
