/*
 * Serializable holder for one payout account: its id and type, the bank and holder names, identity
 * and card numbers, a phone number and the capcha string. The accessors only copy values in and
 * out, and nothing is validated.
 */
package com.dallavex.aapay.domain.mine;

import java.io.Serializable;

/**
 * type 1 is a bank card, 2 an Alipay account.
 */
public class BankCard implements Serializable {
    /**
     * Primitive ints, so id and type read as 0 until set, which matches neither type value listed
     * above.
     */
    private int id;
    private int type;
    private String bankName;
    private String accountName;
    private String capcha;
    private String identityNumber;
    /**
     * Held as a String, so leading zeros and long runs of digits are kept exactly as given.
     */
    private String cardNumber;
    private String phone;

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

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getCapcha() {
        return capcha;
    }

    public void setCapcha(String capcha) {
        this.capcha = capcha;
    }

    public String getIdentityNumber() {
        return identityNumber;
    }

    public void setIdentityNumber(String identityNumber) {
        this.identityNumber = identityNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
