// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.api.accounts;

import com.t4login.datetime.NDateTime;
import com.t4login.definitions.BuySell;
import com.t4login.definitions.priceconversion.Price;

public class Trade {

	private String marketID;
	private String orderID;
	private int tradeSeq;
	private BuySell side;
	private int volume;
	private Price price;
	private NDateTime time;

	public String getMarketID() {
		return marketID;
	}

	public String getOrderID() {
		return orderID;
	}

	public int getTradeSeq() {
		return tradeSeq;
	}

	public BuySell getSide() {
		return side;
	}

	public int getVolume() {
		return volume;
	}

	public Price getPrice() {
		return price;
	}

	public NDateTime getTime() {
		return time;
	}
}
