// Stand-in for the CQG Web API class TradeRouting2$TradeSubscription$Builder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

public final class TradeRouting2$TradeSubscription$Builder extends WireBuilder {

	TradeRouting2$TradeSubscription$Builder() {
	}

	public TradeRouting2$TradeSubscription build() {
		return new TradeRouting2$TradeSubscription(copy());
	}

	public TradeRouting2$TradeSubscription$Builder addSubscriptionScopes(int value) {
		add(1, value);
		return this;
	}

	public TradeRouting2$TradeSubscription$Builder setSubscribe(boolean value) {
		set(2, value);
		return this;
	}

	public TradeRouting2$TradeSubscription$Builder setMatchIntradayFirst(boolean value) {
		set(3, value);
		return this;
	}

	public TradeRouting2$TradeSubscription$Builder setMatchingAlgorithm(int value) {
		set(4, value);
		return this;
	}

	public TradeRouting2$TradeSubscription$Builder setHistoricalMatchingAlgorithm(int value) {
		set(5, value);
		return this;
	}

	public TradeRouting2$TradeSubscription$Builder setPublicationType(int value) {
		set(6, value);
		return this;
	}

	public TradeRouting2$TradeSubscription$Builder setId(int value) {
		set(7, value);
		return this;
	}
}
