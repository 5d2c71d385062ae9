package com.elrario.remotecontrol.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorsario.telecontrol.model.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 遥控盒子的本地数据库（remotecontrol.db）。表 box 保存已绑定的盒子：名称和MAC地址。
 */
public class BoxRepository {

	private static final String DB_NAME = "remotecontrol.db";
	private static final int DB_VERSION = 1;

	private static final String TABLE_BOX = "box";
	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_NAME = "name";
	private static final String COLUMN_MAC = "mac";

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
			db.execSQL("CREATE TABLE " + TABLE_BOX + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COLUMN_NAME + " TEXT, " + COLUMN_MAC + " TEXT UNIQUE)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private List<DeviceInfo> queryBoxes(String selection, String[] args) {
		List<DeviceInfo> boxes = new ArrayList<DeviceInfo>();
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_BOX, new String[] { COLUMN_NAME, COLUMN_MAC }, selection, args, null, null,
				COLUMN_ID);
		try {
			while (cursor.moveToNext()) {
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
}
