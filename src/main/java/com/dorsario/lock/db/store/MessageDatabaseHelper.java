/*
 * Opens the DAO-backed message database under a file name that ends in the logged-in user's id, so
 * each user gets a separate database. On upgrade it migrates the schema one version step at a
 * time.
 */
package com.dorsario.lock.db.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorsario.lock.db.dao.DaoMaster;
import com.dorsario.lock.login.LoginHelper;

public class MessageDatabaseHelper extends DaoMaster.DatabaseOpenHelper {
    public MessageDatabaseHelper(final Context context) {
        // For user id 42 the file name is message.db42.
        super(context, "message.db" + LoginHelper.getUserId(context), null);
    }

    // Statements to run when upgrading, indexed by the version being upgraded from.
    private static String[][] getUpgradeSqls() {
        // Row v moves the schema from version v to v + 1, so new versions must be appended as new
        // rows.
        return new String[][]{
                new String[0],
                {"ALTER TABLE DBUSER ADD COLUMN  BIRTHDATE  TEXT",
                        "ALTER TABLE DBUSER ADD COLUMN  BLOOD  TEXT",
                        "ALTER TABLE DBUSER ADD COLUMN  JOB  TEXT",
                        "ALTER TABLE DBUSER ADD COLUMN  CONSTELLATION TEXT",
                        "ALTER TABLE DBUSER ADD COLUMN  SIGNATURE TEXT",
                        "ALTER TABLE DBUSER ADD COLUMN  LABELS TEXT",
                },
                {"CREATE TABLE DBIMUSER (USER_ID TEXT PRIMARY KEY NOT NULL ,NAME TEXT,AVATAR TEXT,NICK_NAME TEXT);",},
                {"CREATE TABLE DBCALLRECORD (CALLTIME INTEGER NOT NULL ,VILLAGENAME TEXT,BUILDNAME TEXT,KEYNAME TEXT,STATUS INTEGER NOT NULL);",},
                {"CREATE table IF NOT EXISTS HAND_LOG (id TEXT PRIMARY KEY,mac TEXT,type Integer,nums TEXT,utc Integer,isSend Integer);"},

        };
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // A failing statement throws straight out of onUpgrade, and the open helper then leaves
        // the stored version unchanged.
        int version = oldVersion;
        final String[][] sql_list = getUpgradeSqls();
        for (; version < newVersion; ++version) {
            final String[] sqls = sql_list[version];
            for (final String sql : sqls) {
                db.execSQL(sql);
            }
        }
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Drops every DAO table and rebuilds the schema, so all data in this user's file is lost
        // on a downgrade.
        if (oldVersion != newVersion) {
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }
}
