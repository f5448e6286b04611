/*
 * Creates a single AccountInfoDao over the given database and registers it for AccountInfo, so the
 * session's generic entity calls reach it; getAccountInfoDao returns that same instance every
 * time.
 */
package com.llj.common.database;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final AccountInfoDao accountInfoDao;

    public DaoSession(Database db) {
        super(db);
        accountInfoDao = new AccountInfoDao(new DaoConfig(db, AccountInfoDao.class), this);
        registerDao(AccountInfo.class, accountInfoDao);
    }

    public AccountInfoDao getAccountInfoDao() {
        return accountInfoDao;
    }
}
