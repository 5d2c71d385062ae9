/*
 * Creates and opens the infrared code library. The first open runs OpenHelper.onCreate, which
 * creates IRTVCode, IRTVData and IRACData, then has fill write generated rows. Each TV brand gets
 * one IRTVData group per address, and its IRTVCode row lists those group numbers. Every code is
 * computed by nec from a group's address and a key value, so no code strings are written out in
 * source.
 */
package com.elrario.remotecontrol.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 红外码库（ircode.db）：IRTVCode 电视品牌及各品牌可试的码组编号（IRbh，三位数字），IRTVData 每组电视码每个按键的红外码，
 * IRACData 空调码。第一次打开时建表并写入码库。红外码为 NEC 格式的十六进制串：
 * 地址、地址反码、键值、键值反码。
 */
public class DbHelper {

	private static final String DB_NAME = "ircode.db";
	private static final int DB_VERSION = 1;

	/** IRTVData 的按键列，顺序即键值的顺序 */
	static final String[] TV_KEYS = { "power", "mute", "volume_plus", "volume_reduction", "channel_on",
			"channel_under_the", "a00", "a01", "a02", "a03", "a04", "a05", "a06", "a07", "a08", "a09", "menu",
			"set_up", "on", "under_the", "left", "right", "complete", "sleep", "hodge_machine", "standard", "pip",
			"screen_display", "nicam", "av_tv", "sound", "normal_child_lock", "reciprocating" };

	/** IRACData 的按键列 */
	static final String[] AC_KEYS = { "open_off", "temperature_plus", "temperature_reduction", "pattern",
			"air_volume", "on_the_wind", "zuo_youfeng", "sleep", "strong", "light", "clock", "confirm", "economics",
			"electric_heating", "health_ventilation", "set_up", "time_off", "timing_starting" };

	/** 电视品牌：英文名、中文名、各码组的 NEC 地址 */
	private static final String[][] TV_BRANDS = { { "Changhong", "长虹", "40", "86" },
			{ "Hisense", "海信", "01", "0E" }, { "TCL", "TCL", "04", "1B" }, { "Skyworth", "创维", "0D", "80" },
			{ "Konka", "康佳", "02", "BF" }, { "Samsung", "三星", "07", "E0" } };

	/** 空调码组：编号、NEC 地址 */
	private static final String[][] AC_CODES = { { "901", "88" }, { "902", "B2" } };

	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IRTVCode (Id TEXT PRIMARY KEY, Brand TEXT, Code TEXT, CN TEXT)");
			// Key names become quoted columns after ID, IRbh and IRlx, in array order, and insert
			// binds values in that same order.
			StringBuilder tv = new StringBuilder("CREATE TABLE IRTVData (ID TEXT PRIMARY KEY, IRbh TEXT, IRlx TEXT");
			for (String key : TV_KEYS) {
				tv.append(", \"").append(key).append("\" TEXT");
			}
			db.execSQL(tv.append(")").toString());
			StringBuilder ac = new StringBuilder("CREATE TABLE IRACData (Id TEXT PRIMARY KEY, IRbh TEXT, IRlx TEXT");
			for (String key : AC_KEYS) {
				ac.append(", \"").append(key).append("\" TEXT");
			}
			db.execSQL(ac.append(")").toString());
			// fill runs inside onCreate, so the library is written only when the database file is
			// first created.
			fill(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		private void fill(SQLiteDatabase db) {
			// row numbers IRTVData IDs across all brands, so IDs keep rising from 1 instead of
			// restarting for each brand.
			int row = 1;
			for (int b = 0; b < TV_BRANDS.length; b++) {
				String[] brand = TV_BRANDS[b];
				StringBuilder codes = new StringBuilder();
				for (int g = 2; g < brand.length; g++) {
					// The group number is the 1-based brand index followed by the 2-digit 1-based
					// address index. The first brand's two addresses give 101 and 102, and its
					// Code becomes "101,102".
					String irbh = String.format("%d%02d", b + 1, g - 1);
					codes.append(codes.length() == 0 ? "" : ",").append(irbh);
					String[] data = new String[TV_KEYS.length + 3];
					data[0] = String.valueOf(row++);
					data[1] = irbh;
					data[2] = "NEC";
					for (int k = 0; k < TV_KEYS.length; k++) {
						// The key value is the column's index in TV_KEYS, so power gets 0 and the
						// other keys follow array order.
						data[k + 3] = nec(brand[g], k);
					}
					insert(db, "IRTVData", "ID", TV_KEYS, data);
				}
				// One IRTVCode row per brand, written after its groups; Id is the 1-based brand
				// index.
				ContentValues code = new ContentValues();
				code.put("Id", String.valueOf(b + 1));
				code.put("Brand", brand[0]);
				code.put("Code", codes.toString());
				code.put("CN", brand[1]);
				db.insert("IRTVCode", null, code);
			}
			for (int a = 0; a < AC_CODES.length; a++) {
				String[] data = new String[AC_KEYS.length + 3];
				data[0] = String.valueOf(a + 1);
				data[1] = AC_CODES[a][0];
				data[2] = "NEC";
				for (int k = 0; k < AC_KEYS.length; k++) {
					// AC key values start at 0x40. For address 88, the first key gives 887740BF.
					data[k + 3] = nec(AC_CODES[a][1], 0x40 + k);
				}
				insert(db, "IRACData", "Id", AC_KEYS, data);
			}
		}

		/** 按键列名有 SQL 关键字（on、left、right），列名加引号 */
		private static void insert(SQLiteDatabase db, String table, String idColumn, String[] keys, String[] values) {
			// Builds one INSERT with a placeholder per value, so values must hold the id, IRbh and
			// IRlx followed by one entry per key, in order.
			StringBuilder sql = new StringBuilder("INSERT INTO ").append(table).append(" (").append(idColumn)
					.append(", IRbh, IRlx");
			StringBuilder marks = new StringBuilder("?, ?, ?");
			for (String key : keys) {
				sql.append(", \"").append(key).append('"');
				marks.append(", ?");
			}
			db.execSQL(sql.append(") VALUES (").append(marks).append(")").toString(), values);
		}

		/** NEC 码：地址、地址反码、键值、键值反码 */
		private static String nec(String address, int key) {
			int a = Integer.parseInt(address, 16);
			// Each complement is masked to 8 bits. Address 40 with key 0 gives 40BF00FF.
			return String.format("%02X%02X%02X%02X", a, ~a & 0xFF, key & 0xFF, ~key & 0xFF);
		}
	}

	/**
	 * 打开码库（第一次打开时建好）
	 */
	public SQLiteDatabase openDatabase(Context context) {
		// A new helper is created on every call. Tables and data are created only with the file,
		// and onUpgrade does nothing.
		return new OpenHelper(context.getApplicationContext()).getReadableDatabase();
	}
}
