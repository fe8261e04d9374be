/*
 * Serializable holder of a balance, a frozen balance and a page of record details wrapped in
 * PagingList. Both amounts are boxed Doubles, so a missing value reads null. Reaching the records
 * takes getRecords().getContent(), and either step may return null.
 */
package com.dallavex.aapay.domain.response;

import com.dallavex.aapay.domain.mine.AccountRecordDetail;
import com.dallavex.aapay.domain.request.PagingList;

import java.io.Serializable;

public class AccountInfoResponse implements Serializable {
    private Double balance;
    private Double frozenBal;
    private PagingList<AccountRecordDetail> records;

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public Double getFrozenBal() {
        return frozenBal;
    }

    public void setFrozenBal(Double frozenBal) {
        this.frozenBal = frozenBal;
    }

    public PagingList<AccountRecordDetail> getRecords() {
        return records;
    }

    public void setRecords(PagingList<AccountRecordDetail> records) {
        this.records = records;
    }
}
