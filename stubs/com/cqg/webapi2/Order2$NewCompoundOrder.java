// Stand-in for the CQG Web API class Order2$NewCompoundOrder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class Order2$NewCompoundOrder extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.message(1, "compound_order", null, false),
	};

	Order2$NewCompoundOrder(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	public static Order2$NewCompoundOrder$Builder newBuilder() {
		return new Order2$NewCompoundOrder$Builder();
	}
}
