/*
 * Checks the local message database in two ways. Rows written through the user, message and
 * conversation DAOs must survive a release and reopen. A database left at version 1 with the old
 * user columns must be upgraded to version 5 with its rows kept. DatabaseManager.release runs
 * before and after each test, so each test's getInstance opens the database anew.
 */
package com.dorsario.lock.db;

import android.database.sqlite.SQLiteDatabase;

import com.dorsario.lock.AppTest;
import com.dorsario.lock.db.dao.DBConversation;
import com.dorsario.lock.db.dao.DBMessage;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.db.store.DatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest extends AppTest {

	/**
	 * Releasing on both sides keeps an instance opened by one test from reaching the next. The
	 * upgrade test needs this, because it writes the database file by hand before the first
	 * getInstance.
	 */
	@Before
	@After
	public void closeDatabase() {
		DatabaseManager.release();
	}

	@Test
	public void keepsAUserAndAMessageAndTheirConversation() {
		DBUser user = new DBUser("u1");
		user.setNickName("老王");
		user.setBlood("A");
		DatabaseManager.getInstance(app).getUserDao().insertOrReplace(user);
		DBMessage message = new DBMessage(null, "m1", "u1", "me", 1, "你好", 0, 0, 1765000000L);
		DatabaseManager.getInstance(app).getMessageDao().insert(message);
		// The conversation refers to the message by the id the insert assigned (null was passed
		// in) and to the user by "u1".
		DBConversation conversation = new DBConversation(1, message.getId(), "u1");
		DatabaseManager.getInstance(app).getConversationDao().insert(conversation);

		// Releasing and reopening means the reads come through a new instance. Loading the
		// conversation by user id must resolve both its last message and its user.
		DatabaseManager.release();
		DatabaseManager db = DatabaseManager.getInstance(app);
		DBUser read = db.getUserDao().findUser("u1");
		assertEquals("老王", read.getNickName());
		assertEquals("A", read.getBlood());
		DBConversation readConversation = (DBConversation) db.getConversationDao().load("u1");
		assertEquals("你好", readConversation.getLastMessage().getText());
		assertEquals("老王", readConversation.getUser().getNickName());
	}

	@Test
	public void aVersionOneDatabaseIsUpgradedToTheNewUserColumns() {
		File file = app.getDatabasePath("message.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		// Writes a version 1 DBUSER table by hand, without the blood or job columns. Opening it
		// through DatabaseManager must carry the row over to version 5.
		old.execSQL("CREATE TABLE DBUSER (USER_ID TEXT PRIMARY KEY NOT NULL ,PHONE TEXT,NAME TEXT,NICK_NAME TEXT,AVATAR TEXT,AGE INTEGER NOT NULL DEFAULT 0,GENDER INTEGER NOT NULL DEFAULT 0)");
		old.execSQL("INSERT INTO DBUSER (USER_ID, NICK_NAME) VALUES (?, ?)", new Object[]{"u2", "小李"});
		old.setVersion(1);
		old.close();

		DatabaseManager db = DatabaseManager.getInstance(app);
		DBUser user = db.getUserDao().findUser("u2");
		assertEquals("小李", user.getNickName());
		// Setting and reading back a job shows that the job column exists after the upgrade.
		user.setJob("教师");
		db.getUserDao().update(user);
		assertEquals("教师", db.getUserDao().findUser("u2").getJob());
		assertEquals(5, db.getWritableDatabase().getVersion());
	}
}
