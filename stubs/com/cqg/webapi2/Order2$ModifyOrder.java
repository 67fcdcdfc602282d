// Stand-in for the CQG Web API class Order2$ModifyOrder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class Order2$ModifyOrder extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "order_id", WireMessage.Kind.STRING, false),
		WireMessage.Field.of(2, "orig_cl_order_id", WireMessage.Kind.STRING, false),
		WireMessage.Field.of(3, "when_utc_timestamp", WireMessage.Kind.TIMESTAMP, false),
		WireMessage.Field.message(4, "qty", DecimalProto$Decimal::read, false),
		WireMessage.Field.of(5, "scaled_limit_price", WireMessage.Kind.INT64, false),
		WireMessage.Field.of(6, "scaled_stop_price", WireMessage.Kind.INT64, false),
		WireMessage.Field.of(7, "good_thru_date", WireMessage.Kind.INT64, false),
		WireMessage.Field.of(8, "good_thru_utc_timestamp", WireMessage.Kind.TIMESTAMP, false),
		WireMessage.Field.of(9, "account_id", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(10, "cl_order_id", WireMessage.Kind.STRING, false),
		WireMessage.Field.of(11, "duration", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(12, "scaled_trail_offset", WireMessage.Kind.INT64, false),
	};

	Order2$ModifyOrder(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	public static Order2$ModifyOrder$Builder newBuilder() {
		return new Order2$ModifyOrder$Builder();
	}
}
