/*
 * Serializable bundle of a comment, a price and a list of user ids, with plain getters and
 * setters. All three fields read null until set, because none of them is given an initial value.
 */
package com.dallavex.aapay.domain.request;

import java.io.Serializable;
import java.util.List;

public class RequestReceiptActivityEvent implements Serializable {
    private String comments;
    private Double price;
    private List<Integer> uids;

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public List<Integer> getUids() {
        return uids;
    }

    public void setUids(List<Integer> uids) {
        this.uids = uids;
    }
}
