/*
 * Keeps one adapter factory per record class and drives storing and uploading of Parcelable
 * records. report hands a record to ReportService, whose worker thread calls addAndUpload to store
 * it and push the latest batch. uploadIfDue picks which stored records to send from three things:
 * the adapter's immediate flag, the current network type, and the time and network type of the
 * last successful upload. That last time and type are kept in SharedPreferences under keys built
 * from the class name.
 */
package com.dorsario.lock.library.report;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;

import com.dorsario.lock.library.util.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门锁蓝牙上传门锁日志
 */
public class ReportManager<T extends Parcelable> {
	private final Context ctx;
	/**
	 * Keyed by exact runtime class, since lookups use data.getClass(); a subclass needs its own
	 * registration.
	 */
	Map<Class<?>, ReportAdapterFactory<T>> adapterFactories = new HashMap<>();
	private static ReportManager instance;

	public static ReportManager getInstance(Context ctx) {
		if (instance == null) {
			synchronized (ReportManager.class) {
				if (instance == null) {
					// Holds the application context of the first caller; later contexts are
					// ignored.
					instance = new ReportManager(ctx);
				}
			}
		}
		return instance;
	}

	/**
	 * 创建完DBKeyReport后，插入和上传在service中
	 * 
	 * @param data
	 *            要上传的数据
	 */
	public void report(Parcelable data) {
		Intent intent = new Intent(ctx, ReportService.class);
		intent.setAction(ACTION_REPORT);
		intent.putExtra(EXTRA_DATA, data);
		ctx.startService(intent);
	}

	private ReportManager(Context ctx) {
		this.ctx = ctx.getApplicationContext();
	}

	public void registerFactory(Class<T> clazz, ReportAdapterFactory<T> factory) {
		// The first factory registered for a class wins; later ones are ignored.
		if (!adapterFactories.containsKey(clazz)) {
			adapterFactories.put(clazz, factory);
		}
	}

	/**
	 * 获取相应的adapter
	 */
	ReportAdapter<T> adapterFor(Class<?> cls) {
		ReportAdapterFactory<T> factory = adapterFactories.get(cls);
		if (factory == null) {
			throw new RuntimeException("do you have register ReportAdapterFactory for " + cls.getName());
		}
		return factory.createAdapter();
	}

	void addAndUpload(Parcelable data) {
		if (data != null) {
			ReportAdapter<T> adapter = adapterFor(data.getClass());
			adapter.add((T) data);
			uploadBatch(adapter);
		}
	}

	void uploadBatch(ReportAdapter<T> adapter) {
		// Type 0 means no network; records stay stored and are sent by a later call.
		if (NetworkUtils.getNetworkType(ctx) != 0) {
			List<T> records = adapter.loadRecords(20);
			if (records != null && records.size() > 0) {

				// Records are deleted only after a successful upload, so failed ones are retried.
				if (adapter.upload(records)) {
					adapter.delete(records);
				}
			}
		}
	}

	void uploadIfDue(Class<?> cls, ReportAdapter<T> adapter) {
		// 上传日志至服务器

		SharedPreferences preferences = getPreferences();
		int currentNetworkType = NetworkUtils.getNetworkType(ctx);
		List<T> reports = null;
		switch (currentNetworkType) {
		case 0:
			break;
		default:
			// With no earlier success both reads fall back to 0, and the lock-log adapter treats
			// network type 0 as never due.
			long timestamp = preferences.getLong(cls.getName() + "_timestamp", 0);
			int networkType = preferences.getInt(cls.getName() + "_network_type", 0);
			boolean isReportDue = adapter.isReportDue(timestamp, networkType);

			if (adapter.isImmediate()) {
				// With the lock-log adapter, a last success on type 4 six minutes ago and a
				// current type 2 give due = true, so pending records are loaded.
				if (currentNetworkType == 1 || isReportDue) {
					reports = adapter.loadPending();
				} else {
					reports = adapter.loadAllImported();
				}
			} else {
				if (isReportDue) {
					if (currentNetworkType == 1) {
						reports = adapter.loadPending();
					} else {
						reports = adapter.loadRecords(10);
					}
				}
			}
			break;
		}
		if (reports != null && reports.size() > 0) {
			if (adapter.upload(reports)) {
				adapter.delete(reports);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putLong(cls.getName() + "_timestamp", System.currentTimeMillis());
				// Saving the current type makes the next due check use this network's interval.
				editor.putInt(cls.getName() + "_network_type", currentNetworkType);
				editor.apply();
			}
		}
	}

	private SharedPreferences preferences;

	SharedPreferences getPreferences() {
		if (preferences == null) {
			preferences = ctx.getSharedPreferences("report_preference", Context.MODE_PRIVATE);
		}
		return preferences;
	}

	/**
	 * Must equal ReportService's copies, which it uses to read the intent.
	 */
	private static final String EXTRA_DATA = "extra.data";
	private static final String ACTION_REPORT = "com.dorsario.lock.library.action.REPORT";
}
