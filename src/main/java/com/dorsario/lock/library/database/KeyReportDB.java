/*
 * Stores and reads back key_report rows as DBKeyLogBean objects through one writable database
 * opened by KeyDatabaseHelper. Because the database is opened in the constructor, the first
 * getInstance call runs any table creation or upgrade. Reads build lists row by row from a cursor,
 * and batch deletions remove reports by record id inside one transaction.
 */
package com.dorsario.lock.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.dorsario.lock.library.LockManager;
import com.dorsario.lock.library.domain.DBKeyLogBean;
import com.dorsario.lock.library.util.Log2;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储钥匙操作的上报记录(key_report表).
 *
 */
public class KeyReportDB {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static KeyReportDB instance;
    private SQLiteDatabase database; // 主数据库

    private KeyReportDB(Context context) {
        KeyDatabaseHelper dbHelper = new KeyDatabaseHelper(
                context);
        // getWritableDatabase runs the helper's onCreate or onUpgrade when the stored version
        // requires it.
        database = dbHelper.getWritableDatabase();
    }

    public static KeyReportDB getInstance(Context context) {
        if (instance == null) {
            // The lock is KeyDatabase.class rather than this class, so this creation is serialized
            // with any code that locks that same class object.
            synchronized (KeyDatabase.class) {
                if (instance == null) {
                    instance = new KeyReportDB(context);
                }
            }
        }
        return instance;
    }

    // 获得对应的ContentValues
    private ContentValues toContentValues(DBKeyLogBean log) {
        // recordId is not written; r_id is assigned by AUTOINCREMENT on insert.
        ContentValues contentValues = new ContentValues();
        contentValues.put("create_time",
                log.createTime);
        contentValues.put(
                "result_id", log.result);
        contentValues.put("r_data",
                log.data);

        return contentValues;
    }

    public void insert(DBKeyLogBean info) {
        ContentValues cv = toContentValues(info);
        try {
            // Exceptions are printed and not rethrown, so callers get no failure signal.
            database.insert("key_report", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按记录id倒序查询最新的记录
     *
     * @param size 最多查询的记录条数
     */
    public ArrayList<DBKeyLogBean> queryLatest(int size) {
        // Example: size 10 yields the ten rows with the highest r_id, newest first. size is placed
        // straight into the LIMIT clause.
        String sql = "SELECT * FROM " + "key_report"
                + " ORDER BY " + "r_id" + " DESC LIMIT " + size;
        return queryList(sql);
    }


    /**
     * 创建时间顺序
     */
    public ArrayList<DBKeyLogBean> queryByCreateTime() {
        String sql = "select * from key_report order by create_time asc";
        return queryList(sql);
    }

    public ArrayList<DBKeyLogBean> queryByResult() {
        String sql = "select * from key_report order by result_id desc";
        return queryList(sql);
    }

    // 直接传入sql进行查询
    private ArrayList<DBKeyLogBean> queryList(String sql) {
        // Never returns null: on a query error the rows read so far are returned, and the cursor
        // is still closed in finally.
        ArrayList<DBKeyLogBean> groupList = new ArrayList<DBKeyLogBean>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                groupList.add(cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return groupList;
    }

    private DBKeyLogBean cursorToBean(Cursor cursor) {
        DBKeyLogBean log = new DBKeyLogBean();
        // Columns are found by name, so this works with SELECT * whatever the column order.
        log.recordId = cursor.getInt(cursor
                .getColumnIndex("r_id"));
        log.createTime = cursor.getLong(cursor
                .getColumnIndex("create_time"));

        log.result = cursor.getInt(cursor
                .getColumnIndex("result_id"));

        log.data = cursor.getString(cursor
                .getColumnIndex("r_data"));

        return log;
    }

    /**
     * 批量删除上报记录
     */
    public synchronized void deleteReports(List<DBKeyLogBean> reports) {
        // A null or empty list returns before any transaction is opened.
        if (reports == null || reports.size() <= 0)
            return;
        try {
            // 开启事务删除记录
            database.beginTransaction();
            for (int i = 0; i < reports.size(); i++) {
                deleteById(reports.get(i).recordId);
            }
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }


    // 根据id删除记录
    private void deleteById(int id) {
        String sql = "delete from key_report where r_id = " + id;
        database.execSQL(sql);
        // Each deletion is logged through Log2 only while LockManager logging is enabled.
        if (LockManager.isLogEnabled()) {
            Log2.w("KeyReportDB", sql);
        }
    }

}
