// Stand-in for the CQG Web API class Order2$AccountPositionFilter$Builder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

public final class Order2$AccountPositionFilter$Builder extends WireBuilder {

	Order2$AccountPositionFilter$Builder() {
	}

	public Order2$AccountPositionFilter build() {
		return new Order2$AccountPositionFilter(copy());
	}

	public Order2$AccountPositionFilter$Builder setAccountId(int value) {
		set(1, value);
		return this;
	}

	public Order2$AccountPositionFilter$Builder setContractId(int value) {
		set(2, value);
		return this;
	}
}
