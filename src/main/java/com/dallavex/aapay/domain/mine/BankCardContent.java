/*
 * Serializable wrapper around a list of BankCard entries. The list stays null until it is set.
 */
package com.dallavex.aapay.domain.mine;

import java.io.Serializable;
import java.util.ArrayList;

public class BankCardContent implements Serializable {
   private ArrayList<BankCard> content;

    public ArrayList<BankCard> getContent() {
        return content;
    }

    public void setContent(ArrayList<BankCard> content) {
        this.content = content;
    }
}
