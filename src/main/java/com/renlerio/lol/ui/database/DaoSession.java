/*
 * Builds one DAO per table for a session, each from its own copy of the master's config. It
 * registers them by entity class so the generic session methods find the right DAO. The getters
 * hand out these same instances for the life of the session.
 */
package com.renlerio.lol.ui.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * A session of the greenDAO database, holding one DAO per table.
 */
public class DaoSession extends AbstractDaoSession {

    private final AccountDao accountDao;
    private final NewsDao newsDao;
    private final XiuMsgDao xiuDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        accountDao = new AccountDao(config(daoConfigMap, AccountDao.class, type), this);
        newsDao = new NewsDao(config(daoConfigMap, NewsDao.class, type), this);
        xiuDao = new XiuMsgDao(config(daoConfigMap, XiuMsgDao.class, type), this);
        // Each entity class maps to its DAO, for example Account to accountDao.
        registerDao(Account.class, accountDao);
        registerDao(NewsDB.class, newsDao);
        registerDao(XiuMesg.class, xiuDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // The clone gives each session its own identity scope. The DAO class must have been
        // registered in DaoMaster for map.get to find it.
        DaoConfig config = map.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public AccountDao getAccountDao() {
        return accountDao;
    }

    public NewsDao getNewsDao() {
        return newsDao;
    }

    public XiuMsgDao getXiuDao() {
        return xiuDao;
    }
}
