/*
 * Serializable holder of one order's fields, each with a plain getter and setter and no checks. id
 * and state are primitives that read 0 until set. itemPrice and flag are boxed, so they read null
 * when never set.
 */
package com.dallavex.aapay.domain.order;

import com.dallavex.aapay.domain.other.Avatar;

import java.io.Serializable;

public class CurrentOrder implements Serializable {
    private long id;
    private String name;
    /**
     * A boxed Double, so unboxing a null itemPrice into a double throws NullPointerException.
     */
    private Double itemPrice;
    private String comments;
    private String desc;
    private String date;
    /**
     * getFlag returns a Boolean that may be null, and testing it directly in an if unboxes it and
     * throws on null.
     */
    private Boolean flag;
    private int state;
    /**
     * Holds the Avatar reference itself, so edits made through getAvatar change this object.
     */
    private Avatar avatar;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(Double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Boolean getFlag() {
        return flag;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Avatar getAvatar() {
        return avatar;
    }

    public void setAvatar(Avatar avatar) {
        this.avatar = avatar;
    }
}
