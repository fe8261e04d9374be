/*
 * Holds the notification and user DAOs for greenDAO over one SQLite database. Each DAO gets a
 * clone of its config from the shared map, and that clone's identity scope is set to the requested
 * type, so cached entities belong to this session alone. registerDao then links each entity class
 * to its DAO for the base session's generic operations.
 */
package com.dallavex.aapay.database;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig notifyInfoDaoConfig;
    private final DaoConfig userInfosDaoConfig;

    private final NotifyInfoDao notifyInfoDao;
    private final UserInfosDao userInfosDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        notifyInfoDaoConfig = daoConfigMap.get(NotifyInfoDao.class).clone();
        notifyInfoDaoConfig.initIdentityScope(type);

        userInfosDaoConfig = daoConfigMap.get(UserInfosDao.class).clone();
        userInfosDaoConfig.initIdentityScope(type);

        notifyInfoDao = new NotifyInfoDao(notifyInfoDaoConfig, this);
        userInfosDao = new UserInfosDao(userInfosDaoConfig, this);

        registerDao(NotifyInfo.class, notifyInfoDao);
        registerDao(UserInfos.class, userInfosDao);
    }
    
    /**
     * Empties both identity scopes, so later reads load entities from the database rather than
     * returning cached instances.
     */
    public void clear() {
        notifyInfoDaoConfig.getIdentityScope().clear();
        userInfosDaoConfig.getIdentityScope().clear();
    }

    public NotifyInfoDao getNotifyInfoDao() {
        return notifyInfoDao;
    }

    public UserInfosDao getUserInfosDao() {
        return userInfosDao;
    }

}
