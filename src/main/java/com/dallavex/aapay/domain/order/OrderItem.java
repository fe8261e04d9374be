/*
 * Pairs an EventInfo with a trade price for one order line, stored and returned through plain
 * accessors.
 */
package com.dallavex.aapay.domain.order;

import com.dallavex.aapay.domain.other.EventInfo;

import java.io.Serializable;

public class OrderItem implements Serializable {
    private EventInfo activity;
    /**
     * Primitive, so an item whose price was never set reads 0.0 rather than null.
     */
    private double tradePrice;

    public EventInfo getActivity() {
        return activity;
    }

    public void setActivity(EventInfo activity) {
        this.activity = activity;
    }

    public double getTradePrice() {
        return tradePrice;
    }

    public void setTradePrice(double tradePrice) {
        this.tradePrice = tradePrice;
    }
}
