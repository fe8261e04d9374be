/*
 * Holds one row of the NOTIFY_INFO table as NotifyInfoDao reads and writes it: a notification id
 * that serves as the primary key, an integer state and an optional date.
 */
package com.dallavex.aapay.database;

/**
 * Entity mapped to table NOTIFY_INFO (通知的处理状态).
 */
public class NotifyInfo {

    private long notify_id;
    private int state;
    /**
     * May be null; the DAO then leaves the DATE column NULL and reads a NULL back as null.
     */
    private java.util.Date date;

    public NotifyInfo() {
    }

    public NotifyInfo(long notify_id, int state, java.util.Date date) {
        this.notify_id = notify_id;
        this.state = state;
        this.date = date;
    }

    public long getNotify_id() {
        return notify_id;
    }

    public void setNotify_id(long notify_id) {
        this.notify_id = notify_id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

}
