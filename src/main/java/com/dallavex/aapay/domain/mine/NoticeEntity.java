/*
 * Serializable notice carrying a type code, text, creation time, unread flag, the sending User,
 * the BusObj it concerns and a message id.
 */
package com.dallavex.aapay.domain.mine;

import java.io.Serializable;

public class NoticeEntity implements Serializable {
    private int id;
    private int type;
    private String content;
    /**
     * A long rather than a String, unlike the date fields of the other beans here; this class does
     * not fix its unit.
     */
    private long createDate;
    /**
     * Read through getUnread, not isUnread.
     */
    private boolean unread;
    /**
     * fromUser and busObj are null until set, and their getters return them without any check.
     */
    private User fromUser;
    private BusObj busObj;
    private int messageId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public boolean getUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public User getFromUser() {
        return fromUser;
    }

    public void setFromUser(User fromUser) {
        this.fromUser = fromUser;
    }

    public BusObj getBusObj() {
        return busObj;
    }

    public void setBusObj(BusObj busObj) {
        this.busObj = busObj;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }
}
