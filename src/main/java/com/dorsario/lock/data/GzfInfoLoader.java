/*
 * Keeps a list of lock records as one JSON string in shared preferences; save reads the whole
 * list, drops older entries for the same MAC, appends the new one and writes everything back, so
 * each call is a full read and write.
 */
package com.dorsario.lock.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorsario.lock.bean.GZFInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的公租房门锁操作记录（启用、禁用、改密码），同步到服务器前存在这里。
 */
public class GzfInfoLoader {
	private static final String PREFS = "gzf_sync";
	private static final String KEY_RECORDS = "records";

	private final SharedPreferences prefs;

	public GzfInfoLoader(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** 全部未同步的记录；没有记录时返回空表 */
	public List<GZFInfo> loadAll() {
		String json = prefs.getString(KEY_RECORDS, null);
		if (json == null) {
			return new ArrayList<GZFInfo>();
		}
		List<GZFInfo> list = new Gson().fromJson(json, new TypeToken<List<GZFInfo>>() {
		}.getType());
		// Gson returns null for an empty string, so callers get a list in every case.
		return list == null ? new ArrayList<GZFInfo>() : list;
	}

	/** 记下一把锁的最新状态；同一 MAC 只留最后一条 */
	public void save(GZFInfo info) {
		List<GZFInfo> list = loadAll();
		// Walks backwards so remove(i) does not skip the element that slides into slot i.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getMacAddress() != null
					&& list.get(i).getMacAddress().equalsIgnoreCase(info.getMacAddress())) {
				list.remove(i);
			}
		}
		// 蓝牙设备对象不保存
		list.add(new GZFInfo(null, info.getBindName(), info.getOrder(), info.getVillageId(),
				info.getHouseId(), info.getName(), info.getPassword(), info.isIsEnable(),
				info.getMacAddress(), info.isIsBinding()));
		prefs.edit().putString(KEY_RECORDS, new Gson().toJson(list)).commit();
	}

	/** 同步成功后清掉本地记录 */
	public void clear() {
		prefs.edit().remove(KEY_RECORDS).commit();
	}
}
