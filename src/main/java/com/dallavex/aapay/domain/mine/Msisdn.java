/*
 * Serializable wrapper around a list of Directory name-and-phone pairs; the list stays null until
 * it is set.
 */
package com.dallavex.aapay.domain.mine;

import java.io.Serializable;
import java.util.List;

public class Msisdn implements Serializable {
    private List<Directory> msisdnList;

    public List<Directory> getMsisdnList() {
        return msisdnList;
    }

    public void setMsisdnList(List<Directory> msisdnList) {
        this.msisdnList = msisdnList;
    }
}
