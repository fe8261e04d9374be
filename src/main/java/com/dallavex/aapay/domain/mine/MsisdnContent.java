/*
 * Serializable wrapper around a list of MsisdnList entries. The list field is package-private, so
 * code in the same package can reach it directly.
 */
package com.dallavex.aapay.domain.mine;

import java.io.Serializable;
import java.util.List;

public class MsisdnContent implements Serializable{
    List<MsisdnList>msisdnList;

    public List<MsisdnList> getMsisdnList() {
        return msisdnList;
    }

    public void setMsisdnList(List<MsisdnList> msisdnList) {
        this.msisdnList = msisdnList;
    }
}
