// Stand-in for the CQG Web API class Order2$CancelOrder$Builder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

public final class Order2$CancelOrder$Builder extends WireBuilder {

	Order2$CancelOrder$Builder() {
	}

	public Order2$CancelOrder build() {
		return new Order2$CancelOrder(copy());
	}

	public Order2$CancelOrder$Builder setAccountId(int value) {
		set(1, value);
		return this;
	}

	public Order2$CancelOrder$Builder setOrderId(String value) {
		set(2, value);
		return this;
	}

	public Order2$CancelOrder$Builder setOrigClOrderId(String value) {
		set(3, value);
		return this;
	}

	public Order2$CancelOrder$Builder setClOrderId(String value) {
		set(4, value);
		return this;
	}

	public Order2$CancelOrder$Builder setWhenUtcTimestamp(com.google.protobuf.Timestamp value) {
		set(5, value);
		return this;
	}
}
