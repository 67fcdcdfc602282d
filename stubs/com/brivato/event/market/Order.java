// Stand-in for the brivato market event API, which no registry serves: only the members this
// program calls.
package com.brivato.event.market;

public class Order {

	private long orderId;
	private double price;
	private long size;
	private String marketMaker;

	public long getOrderId() {
		return orderId;
	}

	public double getPrice() {
		return price;
	}

	public long getSize() {
		return size;
	}

	public String getMarketMaker() {
		return marketMaker;
	}
}
