/*
 * Serializable triple of a person's string id, a name and a price.
 */
package com.dallavex.aapay.domain.mine;

import java.io.Serializable;

public class SettlementPerson implements Serializable {
    private String id;
    private String name;
    /**
     * A boxed Double, so it is null until set, and decimal amounts are held only approximately.
     */
    private Double price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }
}
