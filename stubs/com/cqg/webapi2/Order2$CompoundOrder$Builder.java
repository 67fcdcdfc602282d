// Stand-in for the CQG Web API class Order2$CompoundOrder$Builder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

public final class Order2$CompoundOrder$Builder extends WireBuilder {

	Order2$CompoundOrder$Builder() {
	}

	public Order2$CompoundOrder build() {
		return new Order2$CompoundOrder(copy());
	}

	public Order2$CompoundOrder$Builder setClCompoundId(String value) {
		set(1, value);
		return this;
	}

	public Order2$CompoundOrder$Builder setType(int value) {
		set(2, value);
		return this;
	}

	public Order2$CompoundOrder$Builder addCompoundOrderEntries(Order2$CompoundOrderEntry value) {
		add(3, value);
		return this;
	}

	public Order2$CompoundOrder$Builder addAllCompoundOrderEntries(Iterable<? extends Order2$CompoundOrderEntry> values) {
		for (Order2$CompoundOrderEntry value : values)
			add(3, value);
		return this;
	}
}
