/*
 * Stores remote keys and key groups in a SQLite database behind one shared instance; callers write
 * keys through addKey, deleteKey, setGroup and the other setters, and read them through the
 * query-based finders or loadGroups, which hangs each key under its group. Key fields other than
 * alias, group and MAC live in a JSON column, and those three columns are written back onto each
 * decoded key. Changes reach the key list as MSG_KEYS_CHANGED posted to the application's main
 * handler.
 */
package com.dorsario.lock.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.KeyListActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.KeyGroupBean;
import com.dorsario.lock.bean.MyKeyBean;
import com.dorsario.lock.bean.RemoteKeyBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地钥匙库：服务器下发的远程钥匙和钥匙分组存在本地数据库里，钥匙列表从这里读取。
 */
public class KeyManager extends SQLiteOpenHelper {

	private static final String DB_NAME = "keys.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_KEY = "remote_key";
	private static final String TABLE_GROUP = "key_group";
	/** 钥匙密文或别名变化后，通知钥匙列表刷新 */
	public static final int MSG_KEYS_CHANGED = 2022;

	private static KeyManager instance;
	/**
	 * The application context, taken in getInstance.
	 */
	private final Context context;

	private KeyManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	public static synchronized KeyManager getInstance() {
		if (instance == null) {
			instance = new KeyManager(AppApplication.getInstance2().getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_KEY + " (id TEXT PRIMARY KEY, mac TEXT, alias TEXT,"
				+ " group_id INTEGER DEFAULT 0, json TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_GROUP + " (id INTEGER PRIMARY KEY, name TEXT)");
		ContentValues values = new ContentValues();
		values.put("id", 0);
		// Group 0 is created with the database, and new keys default to group_id 0, so they land
		// here.
		values.put("name", context.getString(R.string.key_group_default));
		db.insert(TABLE_GROUP, null, values);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops every stored key and group and starts again from empty tables.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_KEY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_GROUP);
		onCreate(db);
	}

	/** 保存一把钥匙；同 id 的钥匙被替换，但保留原来的别名和分组 */
	public synchronized void addKey(RemoteKeyBean bean) {
		if (bean == null || bean.getId() == null) {
			return;
		}
		// Read first because the replace below drops the old row and with it the alias and group.
		// A non-null old alias wins: old alias "Front" and bean alias "A" keeps "Front".
		MyKeyBean old = findById(bean.getId());
		ContentValues values = new ContentValues();
		values.put("id", bean.getId());
		// Other beans leave mac unset, so a replaced row ends up with a null MAC.
		if (bean instanceof MyKeyBean) {
			values.put("mac", ((MyKeyBean) bean).getMac());
		}
		values.put("alias", old != null && old.getAlias() != null ? old.getAlias() : bean.getAlias());
		values.put("group_id", old != null ? old.getGroupId() : 0);
		// Serialized as RemoteKeyBean; query restores alias, group and MAC from their own columns.
		values.put("json", new Gson().toJson(bean, RemoteKeyBean.class));
		getWritableDatabase().insertWithOnConflict(TABLE_KEY, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 删除 id 对应的钥匙，返回删除的行数 */
	public synchronized int deleteKey(String id, String reason) {
		int rows = getWritableDatabase().delete(TABLE_KEY, "id = ?", new String[] { id });
		android.util.Log.i("KeyManager", reason + ": " + id + " (" + rows + ")");
		// Only an actual delete notifies the list.
		if (rows > 0) {
			notifyChanged();
		}
		return rows;
	}

	/**
	 * Unlike deleteKey, this and the two updates below send no change message; refresh() sends
	 * one.
	 */
	public synchronized int deleteByMac(String mac) {
		return getWritableDatabase().delete(TABLE_KEY, "mac = ?", new String[] { mac });
	}

	public synchronized int updateAlias(String id, String alias) {
		ContentValues values = new ContentValues();
		values.put("alias", alias);
		return getWritableDatabase().update(TABLE_KEY, values, "id = ?", new String[] { id });
	}

	/** 把钥匙移到另一个分组，返回修改的行数 */
	public synchronized int setGroup(String id, int groupId) {
		ContentValues values = new ContentValues();
		values.put("group_id", groupId);
		return getWritableDatabase().update(TABLE_KEY, values, "id = ?", new String[] { id });
	}

	public synchronized KeyGroupBean getGroup(int groupId) {
		Cursor cursor = getReadableDatabase().query(TABLE_GROUP, new String[] { "id", "name" },
				"id = ?", new String[] { String.valueOf(groupId) }, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				return new KeyGroupBean(cursor.getInt(0), cursor.getString(1));
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	public synchronized List<KeyGroupBean> getGroups() {
		List<KeyGroupBean> groups = new ArrayList<KeyGroupBean>();
		Cursor cursor = getReadableDatabase().query(TABLE_GROUP, new String[] { "id", "name" },
				null, null, null, null, "id");
		try {
			while (cursor.moveToNext()) {
				groups.add(new KeyGroupBean(cursor.getInt(0), cursor.getString(1)));
			}
		} finally {
			cursor.close();
		}
		return groups;
	}

	public MyKeyBean findByMac(String mac) {
		// No ORDER BY, so if several rows share a MAC, which one comes first is up to SQLite.
		List<MyKeyBean> keys = query("mac = ?", new String[] { mac });
		return keys.isEmpty() ? null : keys.get(0);
	}

	public MyKeyBean findById(String id) {
		List<MyKeyBean> keys = query("id = ?", new String[] { id });
		return keys.isEmpty() ? null : keys.get(0);
	}

	/** 本地保存的全部远程钥匙，按分组放好 */
	public List<MyKeyBean> getKeys() {
		return query(null, null);
	}

	/**
	 * Null where and args return every row. Column indexes below follow the projection: 0 alias, 1
	 * group_id, 2 json, 3 mac.
	 */
	private synchronized List<MyKeyBean> query(String where, String[] args) {
		List<MyKeyBean> keys = new ArrayList<MyKeyBean>();
		Cursor cursor = getReadableDatabase().query(TABLE_KEY,
				new String[] { "alias", "group_id", "json", "mac" }, where, args, null, null, null);
		try {
			Gson gson = new Gson();
			while (cursor.moveToNext()) {
				MyKeyBean key = gson.fromJson(cursor.getString(2), MyKeyBean.class);
				key.setAlias(cursor.getString(0));
				key.setGroupId(cursor.getInt(1));
				key.setMac(cursor.getString(3));
				keys.add(key);
			}
		} finally {
			cursor.close();
		}
		return keys;
	}

	/** 重新读取分组和钥匙，并通知钥匙列表刷新 */
	public void refresh() {
		// The key list's static group list is replaced before the message is posted, so the
		// handler sees the new data.
		KeyListActivity.keyGroups = loadGroups();
		notifyChanged();
	}

	/** 全部分组，每组带上它的钥匙 */
	public List<KeyGroupBean> loadGroups() {
		List<KeyGroupBean> groups = getGroups();
		List<MyKeyBean> keys = getKeys();
		// Each key goes to the group whose id equals its group_id; a key whose group_id has no row
		// in the group table appears in no group.
		for (KeyGroupBean group : groups) {
			List<MyKeyBean> groupKeys = new ArrayList<MyKeyBean>();
			for (MyKeyBean key : keys) {
				if (key.getGroupId() == group.getId()) {
					groupKeys.add(key);
				}
			}
			group.setKeys(groupKeys);
		}
		return groups;
	}

	private void notifyChanged() {
		Handler handler = AppApplication.getInstance2().getMainHandler();
		// No message is sent while the application has no main handler.
		if (handler != null) {
			handler.sendEmptyMessage(MSG_KEYS_CHANGED);
		}
	}
}
