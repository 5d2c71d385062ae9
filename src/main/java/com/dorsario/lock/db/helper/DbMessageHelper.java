/*
 * Small read helpers over the message store: the name to show for a contact and the unread total
 * across all conversations.
 */
package com.dorsario.lock.db.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorsario.lock.db.dao.DBUser;

/**
 * 消息库的小工具：联系人显示名、打码的手机号、全部会话的未读数
 */
public class DbMessageHelper {

    /**
     * 昵称优先，其次姓名，都没有时用打码的手机号
     */
    public static String getDisplayName(DBUser user) {
        if (user == null) {
            return "";
        }
        if (!TextUtils.isEmpty(user.getNickName())) {
            return user.getNickName();
        }
        if (!TextUtils.isEmpty(user.getName())) {
            return user.getName();
        }
        // Falls back to the masked phone, which is empty when the user has no phone.
        return maskPhone(user);
    }

    /**
     * 手机号中间四位换成 *，如 138****8000；不足 11 位时原样返回
     */
    public static String maskPhone(DBUser user) {
        String phone = user == null ? null : user.getPhone();
        if (phone == null || phone.length() < 11) {
            return phone == null ? "" : phone;
        }
        // Masks the four digits before the last four, so longer numbers keep a prefix: the 13
        // digits 8613800138000 give start 5 and 86138****8000.
        int start = phone.length() - 8;
        return phone.substring(0, start) + "****" + phone.substring(start + 4);
    }

    /**
     * 所有会话未读数之和（在调用方的事务里读）
     */
    public static int queryUnreadTotal(SQLiteDatabase db) {
        // An aggregate without GROUP BY returns one row even for an empty table, with a NULL sum.
        Cursor cursor = db.rawQuery("SELECT SUM(UNREAD_COUNT) FROM DBCONVERSATION", null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
