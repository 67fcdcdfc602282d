// Stand-in for the CQG Web API class Order2$NewOrder$Builder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

public final class Order2$NewOrder$Builder extends WireBuilder {

	Order2$NewOrder$Builder() {
	}

	public Order2$NewOrder build() {
		return new Order2$NewOrder(copy());
	}

	public Order2$NewOrder$Builder setOrder(Order2$Order value) {
		set(1, value);
		return this;
	}
}
