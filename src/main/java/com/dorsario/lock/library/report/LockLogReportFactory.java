/*
 * Supplies report adapters for DBKeyLogBean lock-log records: each adapter stores records through
 * KeyReportDB and sends batches to "/LockOpenLog/Upload" via ApiRequest. The constructor puts the
 * context in a static field that every adapter reads, so the most recently constructed factory's
 * context is the one in use. upload turns each record's data text into a JSON object and adds
 * device and SDK fields. It reports success when the response's ErrorCode is zero or more, and
 * broadcasts any "Data" object the server returns.
 */
package com.dorsario.lock.library.report;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.dorsario.lock.library.LockHelper;
import com.dorsario.lock.library.LockManager;
import com.dorsario.lock.library.database.KeyReportDB;
import com.dorsario.lock.library.domain.DBKeyLogBean;
import com.dorsario.lock.library.util.ApiRequest;
import com.dorsario.lock.library.util.Log2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LockLogReportFactory implements ReportAdapterFactory<DBKeyLogBean> {

	/**
	 * Replaces the shared static context used by adapters created afterwards.
	 */
	public LockLogReportFactory(Context context) {
		mContext = context;
	}

	@Override
	public ReportAdapter<DBKeyLogBean> createAdapter() {
		return new LockLogAdapter();
	}
	private static Context mContext;
	private static class LockLogAdapter implements ReportAdapter<DBKeyLogBean> {
		private KeyReportDB dbAccess;

		public LockLogAdapter() {
			// The database accessor is fetched once per adapter, using the static context set by
			// the factory constructor.
			dbAccess = KeyReportDB.getInstance(mContext);
		}

		@Override
		public void add(DBKeyLogBean item) {
			addBean(item);
		}

		public void addBean(DBKeyLogBean item) {
			if(LockManager.isLogEnabled()){
				Log2.i("LockLogReportAdapter", "begin add");
			}
			dbAccess.insert(item);
		}

		@Override
		public List<DBKeyLogBean> loadRecords(int limit) {
			return dbAccess.queryLatest(limit);
		}

		@Override
		public List<DBKeyLogBean> loadPending() {
			return dbAccess.queryByCreateTime();
		}

		@Override
		public List<DBKeyLogBean> loadAllImported() {
			List<DBKeyLogBean> reports = dbAccess.queryByResult();
			if(LockManager.isLogEnabled()){
				// A null result is logged as size 0 and still returned unchanged.
				Log2.i("LockLogReportAdapter", "loadAllImport size: " +( reports == null ? 0 : reports.size()) );
			}
			return reports;

		}

		@Override
		public void delete(List<DBKeyLogBean> reports) {
			// 删除已上传的信息
			if(LockManager.isLogEnabled()){
				// Calls size() on the list, so it must be non-null; ReportManager only passes
				// lists it has just uploaded.
				Log2.i("LockLogReportAdapter", "delete LoginBean size: " + reports.size());
			}
			dbAccess.deleteReports(reports);


		}

		@Override
		public boolean upload(List<DBKeyLogBean> reports) {
			// 日志上传及处理
			if(LockManager.isLogEnabled()){
				Log2.i("LockLogReportAdapter", "begin upload lock log count: " + reports.size());
			}
			// Stays false when the response is empty, so a blank reply counts as a failed upload
			// and the records are kept.
			boolean isImported = false;

			try {
				ApplicationInfo ai = null;
				try {
					ai = mContext.getPackageManager().getApplicationInfo(
							mContext.getPackageName(),
							PackageManager.GET_META_DATA);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				List<JSONObject> jsons = new ArrayList<>();

				for(DBKeyLogBean report : reports){
					// Each record's data must be JSON object text; a parse error throws, and the
					// catch below fails the whole batch.
					jsons.add(new JSONObject(report.data));
				}

				String key = ai.metaData == null ? null : ai.metaData.getString("TERMINUS_PRODCUTKEY");
				Map<String, String> reqMap = new HashMap<String, String>();
				reqMap.put("SystemVersion", Build.VERSION.RELEASE);
				reqMap.put("EquipmentModel", Build.MODEL);
				reqMap.put("CountryCode", "86");
				// ArrayList.toString joins the objects as "[" + a + ", " + b + "]", so two records
				// give text like [{"k":1}, {"k":2}].
				reqMap.put("Items", jsons.toString());
				if (!TextUtils.isEmpty(key)) {
					reqMap.put("SDKSource", key);
				} else {
					// Used when the manifest meta-data value is missing or empty.
					reqMap.put("SDKSource", "tsl");
				}
				reqMap.put("SDKVersion", "2.2.7");
				String mobile = LockHelper.getMobileNo(mContext);
				if (!TextUtils.isEmpty(mobile)) {
					reqMap.put("MobileNo", mobile);
				}

				ApiRequest request = new ApiRequest(
						"/LockOpenLog/Upload");
				String result = request.post(mContext, reqMap);
				if (!TextUtils.isEmpty(result)) {
					if(LockManager.isLogEnabled()){
						Log2.d("LockLogReportAdapter", "server response :" + result);
					}
					JSONObject object = new JSONObject(result);
					// getInt throws when ErrorCode is absent, which the catch turns into false; 0
					// or any positive code means accepted.
					isImported = object.getInt("ErrorCode") >= 0;
					if(LockManager.isLogEnabled()){
						if(isImported){
							Log2.i("LockLogReportAdapter", "upload success size: " + reports.size());
						}else{
							Log2.i("LockLogReportAdapter", "upload lock log fail");
						}
					}
					if(isImported){
						// optJSONObject yields null when Data is absent or not an object, and then
						// no broadcast is sent.
						JSONObject data = object.optJSONObject("Data");
						if(data != null) {
							Intent intent = new Intent("com.dorsario.lock.library.report.RESULT");
							intent.putExtra("data", data.toString());
							mContext.sendBroadcast(intent);
						}else if(LockManager.isLogEnabled()){
							Log2.d("LockLogReportAdapter", "no valid data, do not send broadcast");
						}
					}
				}
			} catch (Exception e) {

				if(LockManager.isLogEnabled()){
					Log2.w("LockLogReportAdapter", "upload lock log fail", e);
				}
				// Any failure returns false, so the caller keeps the records for a later attempt.
				isImported = false;
			}
			return isImported;

		}

		@Override
		public boolean isReportDue(long timestamp, int networkType) {
			long now = System.currentTimeMillis();
			// The network type passed in is the one stored at the last successful upload. Type 1
			// is due after 10 minutes (600000 ms, so 11 minutes ago gives true), type 4 after 5
			// minutes, and any other type never.
			switch (networkType) {
			case 1:
				return now - timestamp > 10 * 60 * 1000;
			case 4:
				return now - timestamp > 5 * 60 * 1000;

			default:
				return false;
			}
		}

		@Override
		public boolean isImmediate() {
			// Makes ReportManager.uploadIfDue read pending records on network type 1 or when due,
			// and imported records otherwise.
			return true;
		}

	}

}
