// Stand-in for the CQG Web API class Order2$CancelOrder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class Order2$CancelOrder extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "account_id", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(2, "order_id", WireMessage.Kind.STRING, false),
		WireMessage.Field.of(3, "orig_cl_order_id", WireMessage.Kind.STRING, false),
		WireMessage.Field.of(4, "cl_order_id", WireMessage.Kind.STRING, false),
		WireMessage.Field.of(5, "when_utc_timestamp", WireMessage.Kind.TIMESTAMP, false),
	};

	Order2$CancelOrder(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	public static Order2$CancelOrder$Builder newBuilder() {
		return new Order2$CancelOrder$Builder();
	}
}
