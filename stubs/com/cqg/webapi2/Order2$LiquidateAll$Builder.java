// Stand-in for the CQG Web API class Order2$LiquidateAll$Builder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

public final class Order2$LiquidateAll$Builder extends WireBuilder {

	Order2$LiquidateAll$Builder() {
	}

	public Order2$LiquidateAll build() {
		return new Order2$LiquidateAll(copy());
	}

	public Order2$LiquidateAll$Builder setWhenUtcTimestamp(com.google.protobuf.Timestamp value) {
		set(1, value);
		return this;
	}

	public Order2$LiquidateAll$Builder addAccountPositionFilters(Order2$AccountPositionFilter value) {
		add(2, value);
		return this;
	}
}
