/*
 * One line of an order: the event it refers to and the price it was traded at, held as a
 * serializable bean.
 */
package com.raldara.tytw.aapay.domain.order;

import com.raldara.tytw.aapay.domain.other.EventInfo;

import java.io.Serializable;

public class OrderItem implements Serializable {

	private EventInfo activity;
	/**
	 * Primitive double, so an unset price reads as 0.0.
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
