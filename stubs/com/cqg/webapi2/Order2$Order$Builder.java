// Stand-in for the CQG Web API class Order2$Order$Builder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

public final class Order2$Order$Builder extends WireBuilder {

	Order2$Order$Builder() {
	}

	public Order2$Order build() {
		return new Order2$Order(copy());
	}

	public Order2$Order$Builder setAccountId(int value) {
		set(1, value);
		return this;
	}

	public Order2$Order$Builder setContractId(int value) {
		set(2, value);
		return this;
	}

	public Order2$Order$Builder setClOrderId(String value) {
		set(3, value);
		return this;
	}

	public Order2$Order$Builder setWhenUtcTimestamp(com.google.protobuf.Timestamp value) {
		set(4, value);
		return this;
	}

	public Order2$Order$Builder setOrderType(int value) {
		set(5, value);
		return this;
	}

	public Order2$Order$Builder setDuration(int value) {
		set(6, value);
		return this;
	}

	public Order2$Order$Builder setSide(int value) {
		set(7, value);
		return this;
	}

	public Order2$Order$Builder setQty(DecimalProto$Decimal value) {
		set(8, value);
		return this;
	}

	public Order2$Order$Builder setScaledLimitPrice(long value) {
		set(9, value);
		return this;
	}

	public Order2$Order$Builder setScaledStopPrice(long value) {
		set(10, value);
		return this;
	}

	public Order2$Order$Builder setScaledTrailOffset(long value) {
		set(11, value);
		return this;
	}

	public Order2$Order$Builder addExecInstructions(int value) {
		add(12, value);
		return this;
	}

	public Order2$Order$Builder setGoodThruDate(long value) {
		set(13, value);
		return this;
	}

	public Order2$Order$Builder setGoodThruUtcTimestamp(com.google.protobuf.Timestamp value) {
		set(14, value);
		return this;
	}
}
