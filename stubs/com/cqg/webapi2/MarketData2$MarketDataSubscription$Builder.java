// Stand-in for the CQG Web API class MarketData2$MarketDataSubscription$Builder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

public final class MarketData2$MarketDataSubscription$Builder extends WireBuilder {

	MarketData2$MarketDataSubscription$Builder() {
	}

	public MarketData2$MarketDataSubscription build() {
		return new MarketData2$MarketDataSubscription(copy());
	}

	public MarketData2$MarketDataSubscription$Builder setLevel(int value) {
		set(1, value);
		return this;
	}

	public MarketData2$MarketDataSubscription$Builder setIncludePastQuotes(boolean value) {
		set(2, value);
		return this;
	}

	public MarketData2$MarketDataSubscription$Builder setIncludeYields(boolean value) {
		set(3, value);
		return this;
	}

	public MarketData2$MarketDataSubscription$Builder setIncludeMarketState(boolean value) {
		set(4, value);
		return this;
	}

	public MarketData2$MarketDataSubscription$Builder setIncludeTradeAttributes(boolean value) {
		set(5, value);
		return this;
	}

	public MarketData2$MarketDataSubscription$Builder setIncludePastMarketValues(boolean value) {
		set(6, value);
		return this;
	}

	public MarketData2$MarketDataSubscription$Builder setIncludeSessionMarketValues(boolean value) {
		set(7, value);
		return this;
	}

	public MarketData2$MarketDataSubscription$Builder setIncludeSourcePrices(boolean value) {
		set(8, value);
		return this;
	}

	public MarketData2$MarketDataSubscription$Builder setIncludeRequestsForQuotation(boolean value) {
		set(9, value);
		return this;
	}

	public MarketData2$MarketDataSubscription$Builder setContractId(int value) {
		set(10, value);
		return this;
	}

	public MarketData2$MarketDataSubscription$Builder setRequestId(int value) {
		set(11, value);
		return this;
	}
}
