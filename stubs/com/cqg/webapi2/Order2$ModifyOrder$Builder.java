// Stand-in for the CQG Web API class Order2$ModifyOrder$Builder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

public final class Order2$ModifyOrder$Builder extends WireBuilder {

	Order2$ModifyOrder$Builder() {
	}

	public Order2$ModifyOrder build() {
		return new Order2$ModifyOrder(copy());
	}

	public Order2$ModifyOrder$Builder setOrderId(String value) {
		set(1, value);
		return this;
	}

	public Order2$ModifyOrder$Builder setOrigClOrderId(String value) {
		set(2, value);
		return this;
	}

	public Order2$ModifyOrder$Builder setWhenUtcTimestamp(com.google.protobuf.Timestamp value) {
		set(3, value);
		return this;
	}

	public Order2$ModifyOrder$Builder setQty(DecimalProto$Decimal value) {
		set(4, value);
		return this;
	}

	public Order2$ModifyOrder$Builder setScaledLimitPrice(long value) {
		set(5, value);
		return this;
	}

	public Order2$ModifyOrder$Builder setScaledStopPrice(long value) {
		set(6, value);
		return this;
	}

	public Order2$ModifyOrder$Builder setGoodThruDate(long value) {
		set(7, value);
		return this;
	}

	public Order2$ModifyOrder$Builder setGoodThruUtcTimestamp(com.google.protobuf.Timestamp value) {
		set(8, value);
		return this;
	}

	public Order2$ModifyOrder$Builder setAccountId(int value) {
		set(9, value);
		return this;
	}

	public Order2$ModifyOrder$Builder setClOrderId(String value) {
		set(10, value);
		return this;
	}

	public Order2$ModifyOrder$Builder setDuration(int value) {
		set(11, value);
		return this;
	}

	public Order2$ModifyOrder$Builder setScaledTrailOffset(long value) {
		set(12, value);
		return this;
	}
}
