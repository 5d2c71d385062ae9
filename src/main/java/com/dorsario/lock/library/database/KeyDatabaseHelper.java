/*
 * Creates and migrates the SQLite database that holds the commonkeys and key_report tables. A
 * fresh install creates commonkeys from a string resource, imports rows from an older database
 * file on storage if one exists, and re-encrypts the stored key passwords before creating
 * key_report. Upgrades from version 4 or later rebuild key_report empty and run one batch of ALTER
 * statements per version step. Older versions, and any downgrade, drop both tables and start over.
 */
package com.dorsario.lock.library.database;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;

import com.dorsario.lock.library.ResourceIds;

import java.io.File;

public class KeyDatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "terminuskeys.db";
	/**
	 * Raising this requires a new entry in getUpgradeStatements, because onUpgrade indexes that
	 * array by version minus 4; version 9 needs five entries, indexes 0 to 4.
	 */
	private static final int DB_VERSION = 9;

	/**
	 * Used to load the create and drop statements from string resources.
	 */
	private Context mContext;

	public KeyDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
		createReportTable(db);
	}

	/**
	 * Order matters here: the table must exist before rows are copied in, and the copy runs before
	 * the re-encryption so that imported rows are re-encrypted too.
	 */
	private void createTables(SQLiteDatabase db) {
		db.execSQL(mContext.getString(ResourceIds.string.create_table_commonkeys));
		migrateOldDatabase(db);
		migrateKeyPasswords(db);
	}

    private void createReportTable(SQLiteDatabase db) {
        db.execSQL(reportTableSql());
    }

    /**
     * IF NOT EXISTS lets this one statement serve onCreate, the rebuild in onUpgrade and the v5
     * upgrade step without failing when the table already exists.
     */
    private static String reportTableSql() {
        return "CREATE table IF NOT EXISTS key_report"
                + " (r_id Integer PRIMARY KEY AUTOINCREMENT ,create_time Integer ,result_id Integer,r_data TEXT)";
    }

    /**
     * Entry i holds the statements that move the schema from version i+4 to i+5. The v4 step has
     * no statements; onUpgrade handles version 4 by calling migrateKeyPasswords instead.
     */
    private static String[][] getUpgradeStatements() {
        return new String[][] {
            new String[0], // v4 == v5
            new String[] { // v5 == v6 构建最新版本的report表
                reportTableSql()	
            },
            new String[] { // v6 == v7
                    "ALTER TABLE commonkeys ADD COLUMN key_flag Integer"
            },
            new String[] { // v7 == v8
                    "ALTER TABLE commonkeys ADD COLUMN key_type_name text"
            }, 
                new String[] { // v8 == v9
                    "ALTER TABLE commonkeys ADD COLUMN model TEXT",
                    "ALTER TABLE commonkeys ADD COLUMN extra_flag TEXT",
                    "ALTER TABLE commonkeys ADD COLUMN sdk_version TEXT",
                    "ALTER TABLE commonkeys ADD COLUMN device_id TEXT",
                    "ALTER TABLE commonkeys ADD COLUMN min_admin_pwd TEXT",
            }


        };
    }
    
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versions below 4 are not migrated step by step; both tables are dropped and recreated,
        // so their rows are lost.
        if (oldVersion >= 4) {
            if (oldVersion == 4) {
				migrateKeyPasswords(db);
            }

            // delete all old reports
            dropReportTable(db);
            // key_report is dropped and recreated on every step-wise upgrade, so stored reports
            // never survive an upgrade.
            createReportTable(db);
            
            // 不同版本的 数据库升级
            String[][] sqls = getUpgradeStatements();

            // Example: upgrading from 6 to 9 runs i = 2, 3 and 4, adding key_flag, then
            // key_type_name, then the five v9 columns. A version-4 database also runs the empty
            // step 0 and the report-table step 1, after its passwords were re-encrypted above.
            for (int i = oldVersion - 4, count = newVersion - 4; i < count; i++) {
                for (String sql: sqls[i]) {
					db.execSQL(sql);
                }
            }
        } else {
			dropTables(db);
			onCreate(db);
        }
	}

	/**
	 * Any downgrade discards all data by dropping both tables and recreating them.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropTables(db);
		onCreate(db);
	}

	private void dropTables(SQLiteDatabase db) {
		db.execSQL(mContext.getString(ResourceIds.string.drop_table_commonkeys));
		db.execSQL(mContext.getString(ResourceIds.string.drop_table_key_report));
	}

    private void dropReportTable(SQLiteDatabase db) {
	    db.execSQL(mContext.getString(ResourceIds.string.drop_table_key_report));
    }

	/**
	 * Re-encrypts pwd and indexkey of every stored key: they were encrypted with the
	 * bluetooth adapter address + "0000" and are encrypted with temp2 instead
	 * (adapter address + "000000000000" when temp2 is empty).
     */
    private void migrateKeyPasswords(SQLiteDatabase db) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter the migration is skipped, and the rows stay encrypted under
        // the old secret.
        if (adapter == null) {
            return;
        }
        String address = adapter.getAddress();
        address = address.replace(":", "");
        // The old secret is the adapter address without colons plus "0000". A 12-character address
        // gives a 16-character secret, and the default temp2 below (address plus twelve zeros) is
        // 24 characters.
        String oldSecret = address + "0000";

        Cursor cursor = db.rawQuery("SELECT _id, pwd, indexkey, temp2 FROM commonkeys;", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String xid = cursor.getString(0);
				String pwd = cursor.getString(1);
                String indexkey = cursor.getString(2);
                String temp2 = cursor.getString(3);
                // A row without its own temp2 gets one derived from the adapter address, and it is
                // written back to the row so the new encryption key is stored with it.
                if (TextUtils.isEmpty(temp2)) {
                    temp2 = address + "000000000000";
                }

                pwd = KeyDatabase.decryptCode(pwd, oldSecret);
                // Only the first six characters of each decrypted value are kept before
                // re-encrypting with temp2.
                pwd = pwd.substring(0, 6);
                pwd = KeyDatabase.encryptCode(pwd, temp2);
                indexkey = KeyDatabase.decryptCode(indexkey, oldSecret);
                indexkey = indexkey.substring(0, 6);
                indexkey = KeyDatabase.encryptCode(indexkey, temp2);

                // Arguments are bound by position, so the order pwd, indexkey, temp2, _id must
                // match the placeholders.
                db.execSQL("UPDATE commonkeys SET pwd=?, indexkey=?, temp2=? WHERE _id=?;",
                        new Object[] { pwd, indexkey, temp2, xid });
            }
            cursor.close();
        }
    }

	// copies the commonkeys rows of the old database file into this database, then deletes the file
	private void migrateOldDatabase(SQLiteDatabase db) {
        // The old file is looked for in the directory from getDatabasePath, under the same file
        // name as this database.
        File oldDb = new File(getDatabasePath(), DB_NAME);
        if (oldDb.exists() && oldDb.isFile()) {
            try {
                // All inserts share one transaction. If anything throws before
                // setTransactionSuccessful, endTransaction in finally rolls the copied rows back
                // and the old file is not deleted.
                db.beginTransaction();
                SQLiteDatabase tmpDb = SQLiteDatabase.openDatabase(oldDb.getAbsolutePath(), null,
                        SQLiteDatabase.OPEN_READONLY);
                Cursor cursor = tmpDb.rawQuery("SELECT * FROM commonkeys;", null);
                ContentValues cv = new ContentValues(15);
                int column = cursor.getColumnCount();
                while (cursor.moveToNext()) {
                    cv.clear();
                    for (int i = 0; i < column; i++) {
                        String name = cursor.getColumnName(i);
                        String val = cursor.getString(i);
                        cv.put(name, val);
                    }
                    // Columns are copied by name as strings. insert reports a failed row by
                    // returning -1 rather than throwing, so such a row is skipped without stopping
                    // the copy.
                    db.insert("commonkeys", null, cv);
                }
                db.setTransactionSuccessful();
                cursor.close();
                tmpDb.close();
                oldDb.delete();
            }
            finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Chooses the directory by storage state: under the external storage root when it is mounted,
     * otherwise under the system data directory. Both paths end in the TSL and package-style
     * folders, and the second adds a db subfolder.
     */
    public String getDatabasePath() {
        String dbName;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// sdcard存在
            File sd = Environment.getExternalStorageDirectory();
            dbName = sd.getAbsolutePath() + File.separator + "TSL" + File.separator
                    + "com.dorsario.lock" + File.separator;
        }
        else { // sdcard不存在
            dbName = Environment.getDataDirectory().getAbsolutePath() + File.separator + "TSL"
                    + File.separator + "com.dorsario.lock/db/";
        }

        return dbName;
    }

}
