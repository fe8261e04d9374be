/*
 * Serializable bundle of the values for a pay request: the order id, app id, pay platform, price,
 * comments, password and a list of user ids. Each field has a plain getter and setter, and nothing
 * here checks or formats the values.
 */
package com.dallavex.aapay.domain.request;

import java.io.Serializable;
import java.util.List;

public class RequestPayActivityEvent implements Serializable {
    /**
     * orderId is a primitive long that reads 0 when never set, while every other field reads null.
     */
    private long orderId;
    private String appId;
    private String payplat;
    private Double price;
    private String comments;
    private String password;
    /**
     * uids starts as null rather than as an empty list.
     */
    private List<Integer> uids;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPayplat() {
        return payplat;
    }

    public void setPayplat(String payplat) {
        this.payplat = payplat;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List<Integer> getUids() {
        return uids;
    }

    public void setUids(List<Integer> uids) {
        this.uids = uids;
    }
}
