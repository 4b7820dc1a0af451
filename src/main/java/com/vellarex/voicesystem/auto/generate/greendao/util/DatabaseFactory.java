/*
 * Owns the app's single greenDAO connection. getInstance creates the singleton lazily,
 * getDaoSession opens the default database on first use, and resetDatabase switches to another
 * named database after closing the current one. The instance methods all synchronize on the same
 * object, so a switch cannot interleave with a session lookup or a close.
 */
package com.vellarex.voicesystem.auto.generate.greendao.util;

import android.database.sqlite.SQLiteDatabase;

import com.vellarex.framework.application.BaseApplication;
import com.vellarex.voicesystem.auto.greendao.dao.DaoMaster;
import com.vellarex.voicesystem.auto.greendao.dao.DaoSession;

/**
 * 本地数据库入口: 打开/关闭数据库, 提供DaoSession
 */
public class DatabaseFactory {

    /**
     * File name used when a session is requested before any explicit reset.
     */
    private static final String DEFAULT_DB_NAME = "com.vellarex.voicesystem.auto";

    private static DatabaseFactory instance;

    private DaoMaster.DevOpenHelper helper;
    private DaoSession daoSession;

    private DatabaseFactory() {
    }

    public static synchronized DatabaseFactory getInstance() {
        if (instance == null) {
            instance = new DatabaseFactory();
        }
        return instance;
    }

    /**
     * Closes the open database, if any, and opens the one named dbName.
     */
    public synchronized void resetDatabase(String dbName) {
        // Closing first releases the old helper and clears the old session's cache before a new
        // database is opened.
        closeDb();
        helper = new DaoMaster.DevOpenHelper(BaseApplication.getInstance(), dbName, null);
        // Creates or upgrades the database file as needed. With greenDAO's DevOpenHelper, a schema
        // upgrade drops and recreates the tables.
        SQLiteDatabase db = helper.getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
    }

    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            // Lazily opens the default database, so callers that never call resetDatabase still
            // get a session.
            resetDatabase(DEFAULT_DB_NAME);
        }
        return daoSession;
    }

    public synchronized void closeDb() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        if (daoSession != null) {
            // Empties the session's identity scope, so entities cached from the closed database
            // are not handed out later.
            daoSession.clear();
            daoSession = null;
        }
    }
}
