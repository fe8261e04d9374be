/*
 * Serializable entry holding one msisdn string, friend and reg flags, and an optional user id.
 */
package com.dallavex.aapay.domain.mine;

import java.io.Serializable;

public class MsisdnList implements Serializable{
    private boolean    friend;
    private String        msisdn;	
    private boolean 	reg;		
    /**
     * Integer, so it can be null, unlike friend and reg, which default to false.
     */
    private Integer 	userId;		

    /**
     * The friend flag is read through getFriend, while reg uses isReg.
     */
    public boolean getFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public boolean isReg() {
        return reg;
    }

    public void setReg(boolean reg) {
        this.reg = reg;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
