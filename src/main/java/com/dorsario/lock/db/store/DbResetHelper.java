package com.dorsario.lock.db.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * 办公室/小区数据（office_info 及过期表）的清空：before the offices are synced again, the village
 * rows and the expired layer keys are dropped together; the keys themselves stay with KeyDao.
 */
class DbResetHelper {

    private final SQLiteDatabase database;
    private final KeyDao keyDao;
    private final Context mContext;

    public DbResetHelper(SQLiteDatabase database, KeyDao keyDao, Context context) {
        this.database = database;
        this.keyDao = keyDao;
        this.mContext = context;
    }

    public void clearTables() {
        try {
            database.beginTransaction();
            database.delete("office_info", null, null);
            database.delete("office_info_expired", null, null);
            database.delete("key_list_expired", null, null);
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }
}
