/*
 * Serializable bundle of a user id, a pay type, a price and a list of payers, with plain getters
 * and setters and no checks.
 */
package com.dallavex.aapay.domain.request;

import com.dallavex.aapay.domain.mine.SettlementPerson;

import java.io.Serializable;
import java.util.List;

public class SettlementRequest implements Serializable {
    /**
     * userId is held as a String, while payType is a primitive int that reads 0 when never set.
     */
    private String userId;
    private int payType;
    private Double price;
    /**
     * payers starts as null rather than as an empty list.
     */
    private List<SettlementPerson> payers;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public List<SettlementPerson> getPayers() {
        return payers;
    }

    public void setPayers(List<SettlementPerson> payers) {
        this.payers = payers;
    }
}
