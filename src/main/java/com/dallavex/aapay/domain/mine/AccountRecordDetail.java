/*
 * Serializable record of one account entry: its id, type and account-type codes, the amount, the
 * resulting balance, a creation date string and a description.
 */
package com.dallavex.aapay.domain.mine;

import java.io.Serializable;

public class AccountRecordDetail implements Serializable {
    /**
     * Every numeric field is boxed, so any of them can be null when not set, and unboxing such a
     * value into a primitive throws NullPointerException.
     */
    private Long id;
    private Integer type;
    private Integer accountType;
    /**
     * Amounts and balances are doubles, so decimal values such as 0.1 are held only approximately.
     */
    private Double amount;
    private Double balance;
    private String createDate;
    private String description;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getAccountType() {
        return accountType;
    }

    public void setAccountType(Integer accountType) {
        this.accountType = accountType;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
