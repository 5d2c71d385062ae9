/*
 * Builds a new ReportAdapter on each call; ReportManager registers one per class.
 */
package com.dorsario.lock.library.report;

import android.os.Parcelable;

/**
 * 创建上报日志适配器的工厂
 */
public interface ReportAdapterFactory<T extends Parcelable> {
	ReportAdapter<T> createAdapter();
}
