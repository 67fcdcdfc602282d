// Stand-in for the CQG Web API class Order2$NewCompoundOrder$Builder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

public final class Order2$NewCompoundOrder$Builder extends WireBuilder {

	Order2$NewCompoundOrder$Builder() {
	}

	public Order2$NewCompoundOrder build() {
		return new Order2$NewCompoundOrder(copy());
	}

	public Order2$NewCompoundOrder$Builder setCompoundOrder(Order2$CompoundOrder value) {
		set(1, value);
		return this;
	}
}
