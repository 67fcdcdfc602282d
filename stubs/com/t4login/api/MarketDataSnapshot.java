// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.api;

public class MarketDataSnapshot {

	private String marketID;

	public String getMarketID() {
		return marketID;
	}
}
