/*
 * Keeps, per lock mac, the position and time of the last door opening in open_log, with the key
 * name it was opened under. saveOpenLog writes a row, updateOpenLogName re-points an existing row
 * to another key, and findOpenLog reads it back. Each method logs SQL errors and returns its
 * failure value instead of throwing.
 */
package com.dorsario.lock.db.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dorsario.lock.pass.domain.SearchOpenLogBean;

/**
 * open_log 表：每把锁（mac）最近一次开门时的位置，用于按距离排序钥匙。
 */
public class OpenLogDao {

    private final SQLiteDatabase database;

    public OpenLogDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * 记录开门位置，同一把锁只保留最新一条
     *
     * @return 1 保存成功，0 失败
     */
    public int saveOpenLog(String mac, String keyId, double lat, double lon, double altitude) {
        ContentValues values = new ContentValues();
        values.put("mac", mac);
        values.put("name", keyId);
        values.put("lat", lat);
        values.put("lon", lon);
        values.put("altitude", altitude);
        // Stamped with the device clock in milliseconds at save time, not passed in by the caller.
        values.put("time", System.currentTimeMillis());
        try {
            // REPLACE removes a row that clashes on a unique or primary key before inserting, so
            // keeping one row per lock depends on mac being such a key; an insert result of -1
            // maps to 0.
            return database.insertWithOnConflict("open_log", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE) == -1 ? 0 : 1;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 把锁的开门记录改记到另一把钥匙名下
     *
     * @return 更新的行数
     */
    public int updateOpenLogName(String mac, String keyId) {
        ContentValues values = new ContentValues();
        values.put("name", keyId);
        try {
            // Returns 0 both when no row has this mac and when the update fails.
            return database.update("open_log", values, "mac=?", new String[]{mac});
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 没有记录时返回 null
     */
    public SearchOpenLogBean findOpenLog(String mac) {
        SearchOpenLogBean bean = null;
        Cursor cursor = null;
        try {
            // Only the first matching row is read.
            cursor = database.rawQuery("select mac,name,lat,lon,altitude,time from open_log where mac=?",
                    new String[]{mac});
            if (cursor.moveToFirst()) {
                bean = new SearchOpenLogBean();
                bean.mac = cursor.getString(0);
                bean.name = cursor.getString(1);
                bean.lat = cursor.getDouble(2);
                bean.lon = cursor.getDouble(3);
                bean.altitude = cursor.getDouble(4);
                bean.time = cursor.getLong(5);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }
}
