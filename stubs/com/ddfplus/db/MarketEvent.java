// Stand-in for the ddfplus market data client, which no registry serves: only the members this
// program calls.
package com.ddfplus.db;

import com.ddfplus.enums.MarketEventType;

public class MarketEvent {

	private String symbol;
	private MarketEventType eventType;
	private float open;
	private float high;
	private float low;
	private float close;
	private float settlement;

	public String getSymbol() {
		return symbol;
	}

	public MarketEventType getEventType() {
		return eventType;
	}

	public float getOpen() {
		return open;
	}

	public float getHigh() {
		return high;
	}

	public float getLow() {
		return low;
	}

	public float getClose() {
		return close;
	}

	public float getSettlement() {
		return settlement;
	}
}
