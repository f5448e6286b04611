/*
 * Holds one DaoSession for the app. initDaoSession opens the named database at schema version 1
 * and builds the session; getDaoSession returns null until then.
 */
package com.llj.common.manager;

import android.content.Context;

import com.llj.common.database.AccountInfoDao;
import com.llj.common.database.DaoSession;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * Opens the greenDAO database, creating its tables on first use. initDaoSession must be called
 * first, from Application.onCreate.
 */
public class DBManager {

    private static final DBManager sInstance = new DBManager();
    private DaoSession mDaoSession;

    public static DBManager getInstance() {
        return sInstance;
    }

    public void initDaoSession(Context context, String dbName) {
        // Only onCreate is overridden, so ACCOUNT_INFO is created when the file is new, and an
        // existing file is opened as it is.
        Database db = new DatabaseOpenHelper(context, dbName, 1) {
            @Override
            public void onCreate(Database db) {
                AccountInfoDao.createTable(db, false);
            }
        }.getWritableDb();
        mDaoSession = new DaoSession(db);
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }
}
