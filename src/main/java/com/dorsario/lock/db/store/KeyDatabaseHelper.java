/*
 * Creates and migrates the local SQLite schema for keys, office records and an open log, plus two
 * empty copies of the key and office tables for expired rows. onCreate builds each table in its
 * own try block, so one failing statement does not stop the rest. onUpgrade runs the per-version
 * statements from getUpgradeSqls and then fills in missing lock addresses by decrypting each
 * qualifying key's cipher, all in one transaction. onDowngrade drops the main tables and rebuilds
 * them through onCreate.
 */
package com.dorsario.lock.db.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.dorsario.baselib.format.Logger;
import com.dorsario.lock.key.bean.KeyBean2;
import com.dorsario.lock.library.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class KeyDatabaseHelper extends SQLiteOpenHelper {


	private static final String TAG = KeyDatabaseHelper.class.getSimpleName();

	/**
	 * Current key_list layout, also reused in the last upgrade step, whose INSERT names no target
	 * columns; a column added here must also be added to that SELECT list at the same position.
	 */
	private static String keyListTableSql = "CREATE table IF NOT EXISTS key_list (id TEXT PRIMARY KEY UNIQUE,name TEXT,type Integer," +
            "source Integer,cipher TEXT,is_shareable Integer,key_group TEXT,key_enalbe Integer,last_time Integer,key_mac TEXT," +
            "key_version TEXT,key_beacon_rssi Integer," +
            "auth_type Integer,start_time Integer," +
			"end_time Integer,user_from TEXT,user_from_name TEXT,sort Integer,state Integer,lock_code TEXT," +
            "is_show Integer,create_time Integer,group_id Integer,group_name TEXT,temp1 TEXT,temp2 TEXT,temp3 Integer," +
            "temp4 Integer,flag Integer,key_flag Integer,latitude Integer,longitude Integer,IsLimitOpen Integer,layer_id TEXT,layer_path TEXT,key_id_original TEXT,private Integer," +
            "project_id TEXT,project_name TEXT,is_office Integer,space_id TEXT,space_name TEXT)";

    /**
     * WHERE 1=0 copies the column layout of office_info without any rows, so office_info must
     * already exist when this runs, and columns added to office_info later do not reach an
     * existing copy.
     */
    private static String officeInfoExpiredSql = "CREATE TABLE IF NOT EXISTS office_info_expired  AS SELECT * FROM office_info WHERE 1=0";

    private static String keyListExpiredSql = "CREATE TABLE IF NOT EXISTS key_list_expired  AS SELECT * FROM key_list WHERE 1=0";


	public KeyDatabaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Order matters: the two expired tables take their layout from office_info and key_list,
		// so those are created first.
		createOfficeInfoTable(db);
		createKeyListTable(db);
        createOpenLogTable(db);
        createOfficeInfoExpired(db);
        createKeyListExpired(db);
        // The returned path is not kept; the call only creates the TSL directory as a side effect.
        getDbFilePath(getDatabaseName());
    }

    private void createOpenLogTable(SQLiteDatabase db) {
        String sql = "CREATE table IF NOT EXISTS open_log (mac TEXT PRIMARY KEY  ,name TEXT,lat Integer,lon Integer," +
                "altitude REAL,time Integer)";
        // Exceptions are printed and swallowed here and in the other create methods, so onCreate
        // carries on and the version is still recorded even if a table was not made.
        try {
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }


    private void createOfficeInfoTable(SQLiteDatabase db){
		String sql = "CREATE table IF NOT EXISTS office_info (id TEXT PRIMARY KEY  ,name TEXT,type Integer,parent_id TEXT,b_id TEXT,b_name TEXT," +
				"f_id TEXT,f_name TEXT,v_address TEXT,v_phone TEXT,v_lat REAL,v_log REAL,is_admin Integer,is_inviting Integer," +
				"key_count Integer,temp1 TEXT,temp2 Integer,temp3 TEXT,temp4 Integer,house_auth_type TEXT,check_in_time TEXT,check_out_time TEXT," +
				"apply_inviteday_limit Integer,project_id TEXT,kind Integer default 0,is_shareable Integer)";
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private void createOfficeInfoExpired(SQLiteDatabase db) {
        try {
            db.execSQL(officeInfoExpiredSql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createKeyListExpired(SQLiteDatabase db) {
        try {
            db.execSQL(keyListExpiredSql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private void createKeyListTable(SQLiteDatabase db) {
		try {
			db.execSQL(keyListTableSql);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All upgrade steps and the MAC migration share one transaction. Any exception rolls back
		// the whole upgrade and is rethrown, so the version does not advance.
		db.beginTransaction();
		try {
			String[][] sqls = getUpgradeSqls();
		// Row i holds the statements that move the schema from version i to i + 1, so going from
		// 10 to 12 runs rows 10 and 11. A newVersion beyond the number of rows throws inside the
		// try and rolls the upgrade back.
		for (int i = oldVersion; i < newVersion; i++) {
			String[] sql_ = sqls[i];
			for (String sql: sql_) {
				Log.i(TAG, sql);
				db.execSQL(sql);
			}
		}

		// Runs on every upgrade, after the schema steps, so the columns it reads and writes are in
		// place.
		List<KeyBean2> list = queryKeysToMigrate(db);
		updateKeyMacs(db, list);
		db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "exception !!!");
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			db.endTransaction();
		}
	}

	// Statements to run when upgrading, indexed by the version being upgraded from.
	private static String[][] getUpgradeSqls() {
		// Rows must stay in version order and only be appended. Row 4 rebuilds key_list with GROUP
		// BY id so rows sharing an id collapse before the unique key applies. Row 15 recreates
		// key_list from keyListTableSql and copies the old rows across, filling layer_id and
		// layer_path from key_group, key_id_original from id, and private with 2, then 1 where
		// type < 95. It also sets office_info.project_id from parent_id, or from id when parent_id
		// is empty.
		return new String[][] {
				new String[] {},
				new String[] {},
				new String[] {},
				new String[] {"ALTER TABLE key_list ADD COLUMN group_id Integer",
						"ALTER TABLE key_list ADD COLUMN group_name TEXT",
						"ALTER TABLE key_list ADD COLUMN flag Integer",
						"ALTER TABLE office_info ADD COLUMN v_address TEXT"},

				new String[] {"CREATE TABLE key_list_bak (id TEXT PRIMARY KEY UNIQUE,name TEXT,type Integer," +
						"source Integer,cipher TEXT,is_shareable Integer,key_group TEXT,key_enalbe Integer,last_time Integer," +
						"key_mac TEXT,auth_type Integer,start_time Integer," +
						"end_time Integer,user_from TEXT,user_from_name TEXT,sort Integer,state Integer,lock_code TEXT," +
						"is_show Integer,create_time Integer,group_id Integer,group_name TEXT,temp1 TEXT,temp2 TEXT,temp3 Integer," +
						"temp4 Integer,flag Integer);",
						"INSERT INTO key_list_bak SELECT * FROM key_list GROUP BY id;",
						"DROP TABLE key_list;",
						"ALTER TABLE key_list_bak RENAME TO key_list;"},
				new String[] {"ALTER TABLE office_info ADD COLUMN v_phone TEXT"},
				new String[] {},
				new String[] {"ALTER TABLE key_list ADD COLUMN key_flag Integer"},
				new String[] {},
				new String[] {"ALTER TABLE office_info ADD COLUMN house_auth_type TEXT",
						"ALTER TABLE office_info ADD COLUMN check_in_time TEXT",
						"ALTER TABLE office_info ADD COLUMN check_out_time TEXT",
						"ALTER TABLE office_info ADD COLUMN apply_inviteday_limit Integer"},
				new String[] {"ALTER TABLE key_list ADD COLUMN key_version TEXT",
						"ALTER TABLE key_list ADD COLUMN key_beacon_rssi Integer"},
				new String[] {"ALTER TABLE key_list ADD COLUMN latitude Integer",
						"ALTER TABLE key_list ADD COLUMN longitude Integer"},
				new String[] {"ALTER TABLE key_list ADD COLUMN IsLimitOpen Integer"},
				new String[] {"CREATE table IF NOT EXISTS open_log (mac TEXT PRIMARY KEY  ,name TEXT,lat Integer," +
						"lon Integer,time Integer)"},
				new String[] {"ALTER TABLE open_log ADD COLUMN altitude REAL"},
				new String[] {"ALTER TABLE key_list RENAME TO key_list_TEMP", keyListTableSql,
						"INSERT INTO key_list SELECT id,name,type,source,cipher,is_shareable,key_group,key_enalbe,last_time,key_mac," +
						"key_version,key_beacon_rssi,auth_type,start_time,end_time,user_from,user_from_name,sort,state,lock_code," +
						"is_show,create_time,group_id,group_name,temp1,temp2,temp3,temp4,flag,key_flag,latitude,longitude,IsLimitOpen," +
						"key_group,key_group,id, 2, '','',0,'',''  FROM key_list_TEMP",
						"DROP TABLE key_list_TEMP",
						"UPDATE key_list SET private = 1 WHERE type < 95",
						"ALTER TABLE office_info ADD COLUMN project_id TEXT",
						"ALTER TABLE office_info ADD COLUMN kind TEXT default 1",
						"ALTER TABLE office_info ADD COLUMN is_shareable Integer default 1",
						"UPDATE office_info SET project_id = parent_id",
						"UPDATE office_info SET project_id = id WHERE parent_id is null or parent_id = ''",
						officeInfoExpiredSql,
						keyListExpiredSql
				}
		};
	}

	private List<KeyBean2> queryKeysToMigrate(SQLiteDatabase db) {
		// Picks keys whose cipher is 64 characters long and whose key_mac is missing or is not 17
		// characters, the length of a colon-separated address such as AA:BB:CC:DD:EE:FF.
		String sql = "SELECT id, cipher, key_mac FROM key_list WHERE LENGTH(cipher) = 64 AND (key_mac IS NULL OR " +
				"LENGTH(key_mac) <> 17)";
		Cursor c = db.rawQuery(sql, null);
		ArrayList<KeyBean2> list = new ArrayList<KeyBean2>();
		while (c.moveToNext()) {
			KeyBean2 k = new KeyBean2();
			// Columns are looked up by name, so their order in the SELECT does not matter.
			k.id = c.getString(c.getColumnIndex("id"));
			k.cipher = c.getString(c.getColumnIndex("cipher"));
			k.macAddress = c.getString(c.getColumnIndex("key_mac"));
			list.add(k);
		}
		c.close();
		return list;
	}

	private void updateKeyMacs(SQLiteDatabase db, List<KeyBean2> list) {
		for (KeyBean2 k : list) {
			// Any exception while decrypting or reading the address propagates to onUpgrade and
			// rolls the whole upgrade back.
			k.macAddress = Utils.decryptDeviceInfo(k.cipher).getLockAddress();

			ContentValues values = new ContentValues();
			values.put("key_mac", k.macAddress);
			int rows = db.update("key_list", values, "id=?", new String[] {k.id});
			// A count other than one, such as zero when the id no longer matches, is only logged,
			// and the upgrade still succeeds.
			if (rows != 1) {
                Logger.error("KeyDatabaseHelper", "updateKeys: error " + k.toString());
			}
		}
	}

	/**
	 * Only the three main tables are dropped; the expired copies keep their rows, and the IF NOT
	 * EXISTS in onCreate leaves them as they are.
	 */
	private void dropAllTables(SQLiteDatabase db) {
		db.execSQL("drop table if exists key_list");
		db.execSQL("drop table if exists office_info");
		db.execSQL("drop table if exists open_log");
    }

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any move to a lower version discards all key, office and log rows and rebuilds the
		// current schema.
		if(oldVersion != newVersion){
			dropAllTables(db);
			onCreate(db);
		}
	}

    /**
     * With storage mounted, a name of keys.db gives <external>/TSL/keys.db. Missing directories
     * are made, the mkdirs result is not checked, and the database file itself is not created.
     */
    public String getDbFilePath(String dbName) {
        StringBuilder sb = new StringBuilder();
        String path;
        // External storage is used when it is mounted. Otherwise the path falls back to the data
        // directory, under TSL/com.dorsario.lock/db/.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
            sb.append(path).append(File.separator);
            sb.append("TSL").append(File.separator);
            File file = new File(sb.toString());
            if (!file.exists()) {
                file.mkdirs();
            }

        } else {
            path = Environment.getDataDirectory().getAbsolutePath();
            sb.append(path).append(File.separator);
            sb.append("TSL").append(File.separator);
            sb.append("com.dorsario.lock/db/");
            File file = new File(sb.toString());
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        sb.append(dbName);
        String dbPath = sb.toString();
        return dbPath;
    }
}
