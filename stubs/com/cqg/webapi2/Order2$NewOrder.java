// Stand-in for the CQG Web API class Order2$NewOrder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class Order2$NewOrder extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.message(1, "order", Order2$Order::read, false),
	};

	Order2$NewOrder(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	public static Order2$NewOrder$Builder newBuilder() {
		return new Order2$NewOrder$Builder();
	}
}
