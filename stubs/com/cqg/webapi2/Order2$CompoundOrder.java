// Stand-in for the CQG Web API class Order2$CompoundOrder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class Order2$CompoundOrder extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "cl_compound_id", WireMessage.Kind.STRING, false),
		WireMessage.Field.of(2, "type", WireMessage.Kind.INT32, false),
		WireMessage.Field.message(3, "compound_order_entries", Order2$CompoundOrderEntry::read, true),
	};

	Order2$CompoundOrder(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	public static Order2$CompoundOrder$Builder newBuilder() {
		return new Order2$CompoundOrder$Builder();
	}
}
