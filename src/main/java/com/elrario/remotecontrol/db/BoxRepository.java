/*
 * Stores bound boxes and, for each box MAC, its remotes, custom key remotes and scenes in one
 * SQLite database opened through DbOpenHelper. Each public method gets the database on demand and
 * returns model lists, row ids or row counts. Reads map cursor columns to setters by position, so
 * projections and setters must stay in the same order. A remote row links to its box through
 * box_mac and to a box sub-device through mark, and scene_item rows link to their scene through
 * scene_id.
 */
package com.elrario.remotecontrol.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorsario.telecontrol.model.DeviceInfo;
import com.elrario.remotecontrol.model.ItemEntry;
import com.elrario.remotecontrol.model.KeyItem;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.model.SceneInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 遥控盒子的本地数据库（remotecontrol.db）。表 box 保存已绑定的盒子：名称和MAC地址；remote 保存
 * 盒子的遥控器（子设备的名称按子设备编号 mark 保存）；key_item 自定义按键遥控器；scene、scene_item 情景。
 */
public class BoxRepository {

	private static final String DB_NAME = "remotecontrol.db";
	/**
	 * Raising this runs onUpgrade on existing installs. onCreate already builds the newest schema,
	 * so each upgrade step must end at that same schema.
	 */
	private static final int DB_VERSION = 3;

	private static final String TABLE_BOX = "box";
	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_NAME = "name";
	private static final String COLUMN_MAC = "mac";

	/**
	 * Built on the application context, so the helper does not keep the caller's context.
	 */
	private final DbOpenHelper openHelper;

	public BoxRepository(Context context) {
		openHelper = new DbOpenHelper(context.getApplicationContext());
	}

	private static class DbOpenHelper extends SQLiteOpenHelper {

		DbOpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// mac is UNIQUE, so inserting a box whose MAC is already stored fails, and insertBox
			// returns -1.
			db.execSQL("CREATE TABLE " + TABLE_BOX + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COLUMN_NAME + " TEXT, " + COLUMN_MAC + " TEXT UNIQUE)");
			createRemoteTables(db);
		}

		private void createRemoteTables(SQLiteDatabase db) {
			// key_codes holds a flat JSON object of key name to code. insertRemote and saveRemote
			// write it, and fromJson reads it.
			db.execSQL("CREATE TABLE remote (_id INTEGER PRIMARY KEY AUTOINCREMENT, box_mac TEXT, mark TEXT, name TEXT, "
					+ "type TEXT, channel TEXT, status TEXT, code TEXT, key_data TEXT, left_code TEXT, right_code TEXT, key_codes TEXT)");
			StringBuilder keyColumns = new StringBuilder();
			// Adds the columns key1 through key30, which match the 30 key slots used by
			// KEY_ITEM_COLUMNS and keyItemValues.
			for (int n = 1; n <= 30; n++) {
				keyColumns.append(", key").append(n).append(" TEXT");
			}
			db.execSQL("CREATE TABLE key_item (_id INTEGER PRIMARY KEY AUTOINCREMENT, box_mac TEXT, name TEXT, type TEXT, "
					+ "type_name TEXT, category TEXT, icon TEXT" + keyColumns + ")");
			db.execSQL("CREATE TABLE scene (_id INTEGER PRIMARY KEY AUTOINCREMENT, scene_id TEXT, box_mac TEXT, name TEXT, description TEXT)");
			db.execSQL("CREATE TABLE scene_item (_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT, scene_id TEXT, device_id TEXT, "
					+ "name TEXT, type TEXT, code TEXT, key_data TEXT, status INTEGER, checked INTEGER, mac TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A version 1 database has only box, so all remote tables are created, already with
			// key_codes; it skips the ALTER because that column already exists. Version 2 lacks
			// only key_codes.
			if (oldVersion < 2) {
				createRemoteTables(db);
			} else if (oldVersion < 3) {
				db.execSQL("ALTER TABLE remote ADD COLUMN key_codes TEXT");
			}
		}
	}

	/**
	 * Rows come back in _id order, which is the order of insertion. selection and args are bound
	 * as placeholders.
	 */
	private List<DeviceInfo> queryBoxes(String selection, String[] args) {
		List<DeviceInfo> boxes = new ArrayList<DeviceInfo>();
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_BOX, new String[] { COLUMN_NAME, COLUMN_MAC }, selection, args, null, null,
				COLUMN_ID);
		try {
			while (cursor.moveToNext()) {
				// Columns are read by position in the order of the projection: name, then mac.
				boxes.add(new DeviceInfo(cursor.getString(0), cursor.getString(1)));
			}
		} finally {
			cursor.close();
		}
		return boxes;
	}

	/**
	 * 所有已绑定的盒子，按绑定顺序
	 */
	public List<DeviceInfo> getAllBoxes() {
		return queryBoxes(null, null);
	}

	/**
	 * 这个MAC地址的盒子（没有绑定时为空列表）
	 */
	public List<DeviceInfo> queryByMac(String mac) {
		return queryBoxes(COLUMN_MAC + " = ?", new String[] { mac });
	}

	/**
	 * 保存盒子，返回新行号；MAC已存在或失败时返回-1
	 */
	public long insertBox(DeviceInfo box) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME, box.getName());
		values.put(COLUMN_MAC, box.getAddress());
		return openHelper.getWritableDatabase().insert(TABLE_BOX, null, values);
	}

	/**
	 * 修改盒子名称，返回修改的行数
	 */
	public int updateBoxName(String mac, String name) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME, name);
		return openHelper.getWritableDatabase().update(TABLE_BOX, values, COLUMN_MAC + " = ?", new String[] { mac });
	}

	/**
	 * 删除盒子，返回删除的行数
	 */
	public int deleteBox(String mac) {
		return openHelper.getWritableDatabase().delete(TABLE_BOX, COLUMN_MAC + " = ?", new String[] { mac });
	}

	/**
	 * The column indexes below follow this projection exactly, so adding or moving a column means
	 * changing both together.
	 */
	private List<RemoteInfo> queryRemoteRows(String selection, String[] args) {
		List<RemoteInfo> remotes = new ArrayList<RemoteInfo>();
		Cursor cursor = openHelper.getReadableDatabase().query("remote",
				new String[] { "_id", "box_mac", "mark", "name", "type", "channel", "status", "code", "key_data", "left_code", "right_code", "key_codes" }, selection, args, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				RemoteInfo remote = new RemoteInfo();
				remote.setId(cursor.getInt(0));
				remote.setBoxMac(cursor.getString(1));
				// mark is stored in the RemoteInfo mac field, so on a loaded remote getMac is the
				// sub-device number, not the box address.
				remote.setMac(cursor.getString(2));
				remote.setName(cursor.getString(3));
				remote.setType(cursor.getString(4));
				remote.setChannel(cursor.getString(5));
				remote.setStatus(cursor.getString(6));
				remote.setCode(cursor.getString(7));
				remote.setKeyData(cursor.getString(8));
				remote.setLeftCode(cursor.getString(9));
				remote.setRightCode(cursor.getString(10));
				// A null or unreadable key_codes becomes an empty map, so loaded remotes never
				// carry null codes.
				remote.setKeyCodes(fromJson(cursor.getString(11)));
				remotes.add(remote);
			}
		} finally {
			cursor.close();
		}
		return remotes;
	}

	/**
	 * 保存遥控器，返回新行号
	 */
	public long insertRemote(RemoteInfo remote) {
		ContentValues values = new ContentValues();
		// 命名界面把盒子地址放在 address 里
		values.put("box_mac", remote.getBoxMac() != null ? remote.getBoxMac() : remote.getAddress());
		values.put("mark", remote.getMac());
		values.put("name", remote.getName());
		values.put("type", remote.getType());
		values.put("channel", remote.getChannel());
		values.put("status", remote.getStatus());
		values.put("code", remote.getCode());
		values.put("key_data", remote.getKeyData());
		values.put("left_code", remote.getLeftCode());
		values.put("right_code", remote.getRightCode());
		// Written as JSON here and read back by fromJson, so the map must stay a flat
		// string-to-string map.
		values.put("key_codes", new JSONObject(remote.getKeyCodes()).toString());
		return openHelper.getWritableDatabase().insert("remote", null, values);
	}

	/**
	 * If parsing fails partway, the map keeps the keys already copied. If the text is not a JSON
	 * object at all, the map is empty.
	 */
	private static HashMap<String, String> fromJson(String json) {
		HashMap<String, String> codes = new HashMap<String, String>();
		if (json == null) {
			return codes;
		}
		try {
			JSONObject object = new JSONObject(json);
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				codes.put(key, object.getString(key));
			}
		} catch (JSONException e) {
			// 无法读出的按键码按没有学习处理
		}
		return codes;
	}

	/**
	 * 保存学习或码库得到的遥控器（这些界面把盒子地址放在 mac 里），返回新行号
	 */
	public long insert(RemoteInfo remote) {
		// mac is moved into box_mac, and mark is cleared, only when boxMac is unset; a remote that
		// already has boxMac keeps its mark.
		if (remote.getBoxMac() == null) {
			remote.setBoxMac(remote.getMac());
			remote.setMac(null);
		}
		return insertRemote(remote);
	}

	/**
	 * 保存子设备的状态（窗帘的方向等）：按本地编号和通道修改；盒子列表里的子设备还没有本地行时，
	 * 按它的子设备编号新建一行（之后按编号找到）。返回修改或新建的行数
	 */
	public long update(RemoteInfo remote, String keyNo, String controlId) {
		ContentValues values = new ContentValues();
		values.put("status", remote.getState());
		// controlId is the local _id as text. A null keyNo matches only a row with no channel;
		// otherwise channel must equal keyNo.
		int rows = keyNo == null
				? openHelper.getWritableDatabase().update("remote", values, "_id = ? AND channel IS NULL", new String[] { controlId })
				: openHelper.getWritableDatabase().update("remote", values, "_id = ? AND channel = ?", new String[] { controlId, keyNo });
		// Nothing is inserted when a row was updated, or when the remote has no sub-device number,
		// because such a row could not be found again by mark.
		if (rows > 0 || remote.getMac() == null || remote.getMac().length() == 0) {
			return rows;
		}
		// For a box sub-device without a local row, the whole remote is inserted and its new id is
		// written back, so the next update finds that row by id.
		long id = insertRemote(remote);
		// insert returns -1 on failure, which is reported here as 0 rows.
		if (id <= 0) {
			return 0;
		}
		remote.setId((int) id);
		return 1;
	}

	/**
	 * 保存重新学习的已有遥控器：按本地编号写回它的红外码，返回修改的行数
	 */
	public long saveRemote(RemoteInfo remote) {
		ContentValues values = new ContentValues();
		values.put("left_code", remote.getLeftCode());
		values.put("right_code", remote.getRightCode());
		// Only the three code columns are rewritten; name, type, mark and status stay as stored.
		values.put("key_codes", new JSONObject(remote.getKeyCodes()).toString());
		return openHelper.getWritableDatabase().update("remote", values, "_id = ?", new String[] { String.valueOf(remote.getId()) });
	}

	/**
	 * 修改遥控器名称，返回修改的行数
	 */
	public int updateRemoteName(int id, String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		return openHelper.getWritableDatabase().update("remote", values, "_id = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * 删除遥控器，返回删除的行数
	 */
	public int deleteRemote(int id) {
		return openHelper.getWritableDatabase().delete("remote", "_id = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * 这个盒子保存的所有遥控器
	 */
	public List<RemoteInfo> getRemotes(String boxMac) {
		// Returns both sub-device rows (mark set) and learned or code-library rows (no mark), in
		// _id order.
		return queryRemoteRows("box_mac = ?", new String[] { boxMac });
	}

	/**
	 * 这个盒子上按子设备编号保存的遥控器（子设备的名称）
	 */
	public List<RemoteInfo> queryRemotesByMark(String boxMac, String mark) {
		// YkqBleHandler reads the first row returned here to keep a renamed sub-device's name.
		return queryRemoteRows("box_mac = ? AND mark = ?", new String[] { boxMac, mark });
	}

	/**
	 * 这个盒子上这些类型的遥控器
	 */
	public List<RemoteInfo> queryRemotesByTypes(String boxMac, String... types) {
		// Adds one placeholder per type. For example, two types give "box_mac = ? AND type IN (?,
		// ?)" with args [boxMac, t1, t2].
		StringBuilder selection = new StringBuilder("box_mac = ? AND type IN (");
		String[] args = new String[types.length + 1];
		args[0] = boxMac;
		for (int i = 0; i < types.length; i++) {
			selection.append(i == 0 ? "?" : ", ?");
			args[i + 1] = types[i];
		}
		selection.append(")");
		return queryRemoteRows(selection.toString(), args);
	}

	/**
	 * 这个盒子的自定义按键遥控器
	 */
	private static final String[] KEY_ITEM_COLUMNS = keyItemColumns();

	private static String[] keyItemColumns() {
		// 37 slots: seven fixed columns at 0 to 6, with box_mac last at 6, then key1 to key30 at 7
		// to 36, so key n is at index 6 + n.
		String[] columns = new String[37];
		String[] fixed = { "_id", "name", "type", "type_name", "category", "icon", "box_mac" };
		System.arraycopy(fixed, 0, columns, 0, fixed.length);
		for (int n = 1; n <= 30; n++) {
			columns[6 + n] = "key" + n;
		}
		return columns;
	}

	private List<KeyItem> queryKeyItemRows(String selection, String[] args) {
		List<KeyItem> items = new ArrayList<KeyItem>();
		Cursor cursor = openHelper.getReadableDatabase().query("key_item", KEY_ITEM_COLUMNS, selection, args, null,
				null, "_id");
		try {
			while (cursor.moveToNext()) {
				KeyItem item = new KeyItem();
				item.setId(cursor.getInt(0));
				item.setName(cursor.getString(1));
				item.setType(cursor.getString(2));
				item.setTypeName(cursor.getString(3));
				// Index 4 is the category column, loaded through setTypeLabel; index 6 is box_mac,
				// loaded as the address.
				item.setTypeLabel(cursor.getString(4));
				item.setIcon(cursor.getString(5));
				item.setAddress(cursor.getString(6));
				for (int n = 1; n <= 30; n++) {
					item.setKey(n, cursor.getString(6 + n));
				}
				items.add(item);
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	private ContentValues keyItemValues(KeyItem item) {
		ContentValues values = new ContentValues();
		values.put("box_mac", item.getAddress());
		values.put("name", item.getName());
		values.put("type", item.getType());
		values.put("type_name", item.getTypeName());
		values.put("category", item.getCategory());
		values.put("icon", item.getIcon());
		for (int n = 1; n <= 30; n++) {
			values.put("key" + n, item.getKey(n));
		}
		return values;
	}

	/**
	 * 保存自定义按键遥控器，返回新行号
	 */
	public long insert(KeyItem item) {
		return openHelper.getWritableDatabase().insert("key_item", null, keyItemValues(item));
	}

	/**
	 * 按名称和类别修改自定义按键遥控器，返回修改的行数
	 */
	public long update(KeyItem item) {
		// Rows are matched by name and category, not _id, so every row with both values is
		// overwritten with this item's values.
		return openHelper.getWritableDatabase().update("key_item", keyItemValues(item), "name = ? AND category = ?",
				new String[] { item.getName(), item.getCategory() });
	}

	/**
	 * 这个名称和类别的自定义按键遥控器
	 */
	public List<KeyItem> query(String name, String category) {
		return queryKeyItemRows("name = ? AND category = ?", new String[] { name, category });
	}

	public List<KeyItem> queryKeyItems(String boxMac) {
		return queryKeyItemRows("box_mac = ?", new String[] { boxMac });
	}


	/**
	 * 修改自定义按键遥控器的名称
	 */
	public int updateKeyItemName(int id, String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		return openHelper.getWritableDatabase().update("key_item", values, "_id = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * 这个盒子的情景
	 */
	public List<SceneInfo> queryScenes(String boxMac) {
		List<SceneInfo> scenes = new ArrayList<SceneInfo>();
		Cursor cursor = openHelper.getReadableDatabase().query("scene",
				new String[] { "scene_id", "name", "description", "box_mac" }, "box_mac = ?", new String[] { boxMac }, null,
				null, "_id");
		try {
			while (cursor.moveToNext()) {
				SceneInfo scene = new SceneInfo();
				scene.setId(cursor.getString(0));
				scene.setName(cursor.getString(1));
				scene.setDescription(cursor.getString(2));
				scene.setMac(cursor.getString(3));
				scenes.add(scene);
			}
		} finally {
			cursor.close();
		}
		return scenes;
	}

	/**
	 * 修改情景名称
	 */
	public int updateSceneName(String sceneId, String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		return openHelper.getWritableDatabase().update("scene", values, "scene_id = ?", new String[] { sceneId });
	}

	/**
	 * 情景里各项的子设备编号
	 */
	public List<String> queryKeysOfScene(String sceneId) {
		// Returns device_id values in item order; duplicates are kept.
		List<String> keys = new ArrayList<String>();
		Cursor cursor = openHelper.getReadableDatabase().query("scene_item", new String[] { "device_id" },
				"scene_id = ?", new String[] { sceneId }, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				keys.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return keys;
	}

	/**
	 * 删除情景和它的各项
	 */
	public int deleteScene(String sceneId) {
		// Items are deleted before their scene. The returned count covers only scene rows.
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.delete("scene_item", "scene_id = ?", new String[] { sceneId });
		return db.delete("scene", "scene_id = ?", new String[] { sceneId });
	}

	/**
	 * 这个盒子上这个名称的遥控器
	 */
	public List<RemoteInfo> findRemotes(String boxMac, String name) {
		// The name must match exactly, and every remote on the box with that name is returned.
		return queryRemoteRows("box_mac = ? AND name = ?", new String[] { boxMac, name });
	}

	/** 同 findRemotes */
	public List<RemoteInfo> findByMacAndName(String boxMac, String name) {
		return findRemotes(boxMac, name);
	}

	/** 同 findRemotes */
	public List<RemoteInfo> queryKeys(String boxMac, String name) {
		return findRemotes(boxMac, name);
	}

	/** 同 insert(KeyItem) */
	public long insertKeyItem(KeyItem item) {
		return insert(item);
	}

	/** 同 queryRemotesByTypes */
	public List<RemoteInfo> getRemotesByType(String boxMac, String... types) {
		return queryRemotesByTypes(boxMac, types);
	}

	/** 同 queryRemotesByTypes */
	public List<RemoteInfo> queryRemotes(String boxMac, String... types) {
		return queryRemotesByTypes(boxMac, types);
	}

	/**
	 * 保存情景，返回新行号
	 */
	public long insertScene(SceneInfo scene) {
		ContentValues values = new ContentValues();
		// scene_id is written from getSceneId, while queryScenes reads it back through setId.
		values.put("scene_id", scene.getSceneId());
		values.put("box_mac", scene.getMac());
		values.put("name", scene.getName());
		values.put("description", scene.getDescription());
		return openHelper.getWritableDatabase().insert("scene", null, values);
	}

	/**
	 * item_id is written from getId and device_id from getDeviceId; querySceneItems reads
	 * device_id back through setRemoteId.
	 */
	private ContentValues sceneItemValues(ItemEntry item) {
		ContentValues values = new ContentValues();
		values.put("item_id", item.getId());
		values.put("scene_id", item.getSceneId());
		values.put("device_id", item.getDeviceId());
		values.put("name", item.getName());
		values.put("type", item.getType());
		values.put("code", item.getCode());
		values.put("key_data", item.getKeyData());
		values.put("status", item.getStatus());
		values.put("checked", item.getChecked());
		values.put("mac", item.getMac());
		return values;
	}

	/**
	 * 保存情景中的一项，返回新行号
	 */
	public long insertSceneItem(ItemEntry item) {
		return openHelper.getWritableDatabase().insert("scene_item", null, sceneItemValues(item));
	}

	/**
	 * 修改情景中这个设备的一项，返回修改的行数
	 */
	public long updateSceneItem(ItemEntry item, String sceneId, String deviceId) {
		// Every item in that scene with this device_id is overwritten with all of the item's
		// values, including item_id and scene_id.
		return openHelper.getWritableDatabase().update("scene_item", sceneItemValues(item),
				"scene_id = ? AND device_id = ?", new String[] { sceneId, deviceId });
	}

	/**
	 * 这个盒子的情景里这个设备的项
	 */
	public List<ItemEntry> querySceneItems(String boxMac, String deviceId, String sceneId) {
		List<ItemEntry> items = new ArrayList<ItemEntry>();
		// The join keeps only items whose scene belongs to boxMac, so the same device id in
		// another box's scene is not returned.
		Cursor cursor = openHelper.getReadableDatabase().rawQuery(
				"SELECT i.item_id, i.scene_id, i.device_id, i.name, i.type, i.code, i.key_data, i.status, i.checked, i.mac"
						+ " FROM scene_item i JOIN scene s ON s.scene_id = i.scene_id"
						+ " WHERE s.box_mac = ? AND i.device_id = ? AND i.scene_id = ? ORDER BY i._id",
				new String[] { boxMac, deviceId, sceneId });
		try {
			while (cursor.moveToNext()) {
				ItemEntry item = new ItemEntry();
				item.setId(cursor.getString(0));
				item.setSceneId(cursor.getString(1));
				item.setRemoteId(cursor.getString(2));
				item.setName(cursor.getString(3));
				item.setType(cursor.getString(4));
				item.setCode(cursor.getString(5));
				item.setKeyData(cursor.getString(6));
				item.setStatus(cursor.getInt(7));
				item.setChecked(cursor.getInt(8));
				item.setMac(cursor.getString(9));
				items.add(item);
			}
		} finally {
			cursor.close();
		}
		return items;
	}
}
