// Stand-in for the CQG Web API class Order2$CompoundOrderEntry$Builder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

public final class Order2$CompoundOrderEntry$Builder extends WireBuilder {

	Order2$CompoundOrderEntry$Builder() {
	}

	public Order2$CompoundOrderEntry build() {
		return new Order2$CompoundOrderEntry(copy());
	}

	public Order2$CompoundOrderEntry$Builder setOrder(Order2$Order value) {
		set(3, value);
		return this;
	}

	public Order2$CompoundOrderEntry$Builder setCompoundOrder(Order2$CompoundOrder value) {
		set(4, value);
		return this;
	}
}
