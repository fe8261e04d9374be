/*
 * Holds one cached user row of USER_INFOS as UserInfosDao maps it: a text user id that is the
 * primary key, a display name, a portrait string and an integer status.
 */
package com.dallavex.aapay.database;

/**
 * Entity mapped to table USER_INFOS (融云用户信息缓存；status 1 = 好友).
 */
public class UserInfos {

    /**
     * Must be non-null when saved, because USERID is a NOT NULL primary key.
     */
    private String userid;
    private String username;
    private String portrait;
    /**
     * Primitive, so a fresh instance holds 0 until it is set.
     */
    private int status;

    public UserInfos() {
    }

    public UserInfos(String userid, String username, String portrait, int status) {
        this.userid = userid;
        this.username = username;
        this.portrait = portrait;
        this.status = status;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
