/*
 * Wraps a greenDAO session over one SQLite database that stores user profile rows and notification
 * state rows. init(Context) must run before any query, because only the context constructor opens
 * the database and fetches the two DAOs, while getInstance just builds a bare instance when none
 * exists. Each lookup filters by user id or notification id and expects at most one match. The
 * WithCallBack variants wrap the synchronous methods in a Runnable given to
 * ThreadUtil.runOnNewThread and pass the result to the callback from inside that Runnable.
 */
package com.dallavex.aapay.database;

import android.content.Context;
import android.net.Uri;

import com.dallavex.aapay.rong.DaoResultCallBack;
import com.dallavex.aapay.util.LogUtil;
import com.dallavex.aapay.util.ThreadUtil;

import io.rong.imlib.model.UserInfo;

import java.util.Date;
import java.util.List;

public class DBManager {
    private final static String TAG="DBManager";
    /**
     * Replaced on every call to init, so code still holding an earlier instance keeps using the
     * earlier session.
     */
    private static DBManager instance;
    private DaoMaster daoMaster;
    private DaoSession daoSession;


    private UserInfosDao mUserInfosDao;

    private NotifyInfoDao mNotifyInfoDao;


    public static DBManager getInstance() {
        if (instance == null)
            instance = new DBManager();
        return instance;
    }

    public static void init(Context context) {
        instance = new DBManager(context);
    }

    private DBManager() {
    }

    private DBManager(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                // The database file is named after the app's package name, and the null argument
                // is passed as the cursor factory.
                DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, context.getPackageName(), null);
                // getWritableDatabase opens or creates the file on the calling thread, so init
                // does disk work wherever it is called.
                daoMaster = new DaoMaster(helper.getWritableDatabase());
            }
            daoSession = daoMaster.newSession();
            //对他自己创建的表进行操作的对象
            mUserInfosDao = daoSession.getUserInfosDao();
            mNotifyInfoDao= daoSession.getNotifyInfoDao();
        }
    }

    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    public void setDaoMaster(DaoMaster daoMaster) {
        this.daoMaster = daoMaster;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Replacing the session here leaves mUserInfosDao and mNotifyInfoDao pointing at the DAOs
     * taken from the constructor's session.
     */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }


    /**
     * Removes every user row, including the status 1 rows that getFriendList returns.
     */
    public void deleteUserInfos() {
        mUserInfosDao.deleteAll();
    }
    /**
     * Removes every notification row, so afterwards hasNotifyId returns false for any positive id.
     */
    public void deleteNotifyInfo() {
        mNotifyInfoDao.deleteAll();
    }

    public void updateUserInfos(String targetid,int status) {
        // unique() returns null when no row has this userid, and setStatus then throws. The row must
        // already exist, and more than one match makes unique() throw.
        UserInfos row = mUserInfosDao.queryBuilder().where(UserInfosDao.Properties.Userid.eq(targetid)).unique();
        row.setStatus(status);
        row.setUsername(row.getUsername());
        row.setPortrait(row.getPortrait());
        row.setUserid(row.getUserid());
        mUserInfosDao.update(row);

    }



    /**
     * update writes the row that matches the entity's key, so the entity should be one read from
     * this DAO.
     */
    public void updateUserInfos(UserInfos mUserinfos) {
        mUserInfosDao.update(mUserinfos);
    }

    /**
     * Builds a fresh row from the IM UserInfo, and getPortraitUri must be non-null because
     * toString is called on it. Passing status 1 makes the row show up in getFriendList, while 0
     * keeps it out.
     */
    public void insertOrReplaceUserInfo(UserInfo userInfo,int  status) {
        UserInfos row = new UserInfos();
        row.setStatus(status);
        row.setUsername(userInfo.getName());
        row.setPortrait(userInfo.getPortraitUri().toString());
        row.setUserid(userInfo.getUserId());
        mUserInfosDao.insertOrReplace(row);
    }





    /**
     * Sets the status on the caller's own object before writing, so the passed entity is changed
     * as well.
     */
    public void insertOrReplaceUserInfo(UserInfos row,int  status) {
        row.setStatus(status);
        mUserInfosDao.insertOrReplace(row);
    }

    /**
     * Returns null for a null id or when no row matches. Otherwise it rebuilds an IM UserInfo, and
     * Uri.parse needs the stored portrait to be non-null.
     */
    public io.rong.imlib.model.UserInfo getUserInfoById(String id) {
        io.rong.imlib.model.UserInfo user = null;
        if (id != null) {

            UserInfos userInfos = mUserInfosDao.queryBuilder().where(UserInfosDao.Properties.Userid.eq(id)).unique();

            if (userInfos != null) {
                user = new io.rong.imlib.model.UserInfo(userInfos.getUserid(), userInfos.getUsername(), Uri.parse(userInfos.getPortrait()));
            }
        }

        return user;
    }



    public boolean hasUserId(String id) {

        if (id != null){
            UserInfos userInfos = mUserInfosDao.queryBuilder().where(UserInfosDao.Properties.Userid.eq(id)).unique();
            if (userInfos==null)
                return false;
        }
        return true;
    }

    /**
     * Same query as getUserInfoById, but it returns the stored entity itself. The id is logged
     * first, and a null id gives null without a query.
     */
    public UserInfos  getUserInfosById(String id) {
        UserInfos userInfos = null;
        if (id != null) {
            LogUtil.d(TAG,"getUserInfosById:"+id);

            userInfos = mUserInfosDao.queryBuilder().where(UserInfosDao.Properties.Userid.eq(id)).unique();

            return userInfos;

        }

        return userInfos;
    }


    /**
     * The callback is called inside the same Runnable right after the query, so it runs on
     * whatever thread runs getFriendList.
     */
    public  void  getFriendListWithCallBack(final DaoResultCallBack<List<UserInfos>> callBack){
        ThreadUtil.runOnNewThread(new Runnable() {
            @Override
            public void run() {
                List<UserInfos> userInfos = getFriendList();
                callBack.onCallBack(userInfos);
            }
        });
    }

    //getFriendList
    public  List<UserInfos> getFriendList(){
        // Friends are the rows whose status equals 1. For example, rows stored with status 1 and 0
        // yield a list holding only the first. list() loads every match at once.
        return  mUserInfosDao.queryBuilder().where(UserInfosDao.Properties.Status.eq(1)).list();
    }



    /**
     * The lookup and the callback call share one Runnable, so the callback runs on the thread that
     * did the query.
     */
    public void getNotifyInfoByIdWithCallBack(final int messageid, final DaoResultCallBack<NotifyInfo> callBack) {
    ThreadUtil.runOnNewThread(new Runnable() {
        @Override
        public void run() {
            NotifyInfo notifyInfo=getNotifyInfoById(messageid);
            callBack.onCallBack(notifyInfo);
        }
    });
    }

    public NotifyInfo getNotifyInfoById(int messageid) {
        NotifyInfo notifyInfo = null;
        // An id of 0 skips the query and returns null, so id 0 can never be found.
        if (messageid !=0) {
            notifyInfo=mNotifyInfoDao.queryBuilder().where(NotifyInfoDao.Properties.Notify_id.eq(messageid)).unique();
            return notifyInfo;
        }
        return notifyInfo;
    }


    /**
     * A returned row id above zero counts as success. For example, 5 gives true, and any id at or
     * below 0 gives false.
     */
    public void insertOrReplaceNotifyWithCallBack(final int messageid, final int state, final DaoResultCallBack<Boolean> callBack) {
        ThreadUtil.runOnNewThread(new Runnable() {
            @Override
            public void run() {
                long id = insertOrReplaceNotify(messageid, state);

                if (id > 0) {
                    //成功了
                    callBack.onCallBack(true);
                } else {
                    //失败了
                    callBack.onCallBack(false);
                }
            }
        });
    }

    public long insertOrReplaceNotify(int messageid,int state) {
        NotifyInfo notifyInfo =new NotifyInfo();
        // Each write stamps the current time, so replacing a row also refreshes its date.
        notifyInfo.setDate(new Date());
        notifyInfo.setNotify_id(messageid);
        notifyInfo.setState(state);
        // Returns the SQLite row id of the written row, which the callback variant checks against
        // zero.
        return mNotifyInfoDao.insertOrReplace(notifyInfo);
    }

    /**
     * Only a positive id is queried, and a positive id with no matching row gives false.
     */
    public boolean hasNotifyId(int notifyid) {
        if (notifyid > 0){
            NotifyInfo  notifyInfo = mNotifyInfoDao.queryBuilder().where(NotifyInfoDao.Properties.Notify_id.eq(notifyid)).unique();
            if (notifyInfo==null)
                return false;
        }
        return true;
    }

    //updateNotifyInfo
    public void updateNotifyInfo(int messageid,int state) {
        // unique() gives null when no row has this id, so the row must already exist before this
        // update.
        NotifyInfo notifyInfo = mNotifyInfoDao.queryBuilder().where(NotifyInfoDao.Properties.Notify_id.eq(messageid)).unique();
        notifyInfo.setState(state);
        notifyInfo.setNotify_id(messageid);
        mNotifyInfoDao.update(notifyInfo);
    }

}
