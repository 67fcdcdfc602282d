// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.definitions;

public enum PriceType {

	Limit("Limit"), Market("Market"), MarketIfTouched("Market if touched"), StopLimit("Stop limit"),
	StopMarket("Stop market"), StopSameLimit("Stop with limit at the stop price"), SyntheticLimit("Synthetic limit"),
	SyntheticMarket("Synthetic market"), SyntheticStopLimit("Synthetic stop limit"),
	SyntheticStopMarket("Synthetic stop market");

	private final String description;

	PriceType(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
