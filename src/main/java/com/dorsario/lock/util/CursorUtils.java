/*
 * Closes a database cursor only when it exists and is still open.
 */
package com.dorsario.lock.util;

import android.database.Cursor;

/**
 * 查询结果的释放
 */
public class CursorUtils {

    /**
     * 关闭还开着的游标（已关闭或为 null 时什么都不做）
     */
    public static void release(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
